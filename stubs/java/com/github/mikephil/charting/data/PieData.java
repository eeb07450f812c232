// Stand-in for MPAndroidChart's pie data (the chart library is not served): holds one data set.
package com.github.mikephil.charting.data;

public class PieData {

    final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public int getEntryCount() {
        return dataSet.entries.size();
    }

    /** 第i块所占比例与颜色、标签，供饼图绘制 */
    public float getShare(int i) {
        float sum = 0;
        for (PieEntry e : dataSet.entries) {
            sum += e.value;
        }
        return sum == 0 ? 0 : dataSet.entries.get(i).value / sum;
    }

    public int getColor(int i) {
        return dataSet.colors == null || dataSet.colors.isEmpty() ? 0xFF888888 : dataSet.colors.get(i % dataSet.colors.size());
    }

    public String getLabel(int i) {
        return dataSet.entries.get(i).label;
    }
}
