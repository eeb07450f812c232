// Stand-in for MPAndroidChart's pie data set (the chart library is not served): entries and their colours.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

    final List<PieEntry> entries;
    List<Integer> colors;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }
}
