// Stand-in for the city picker library's picker (the library is not served): three list dialogs in
// turn (province, city, district) over a small built-in region list; the last choice goes to the
// caller's listener, a dialog closed without a choice calls onCancel.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

public class CityPickerView {

    /** 省 -> 市 -> 区 */
    private static final String[][][] REGIONS = {
            {{"北京市"}, {"北京市", "东城区", "西城区", "海淀区"}},
            {{"湖南省"}, {"长沙市", "芙蓉区", "岳麓区"}, {"株洲市", "天元区", "荷塘区"}},
            {{"广东省"}, {"广州市", "天河区", "越秀区"}, {"深圳市", "南山区", "福田区"}},
    };

    private Context context;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The config is ignored, unlike the library, which takes from it the picker's look and its
     * default choices.
     */
    public void setConfig(CityConfig config) {
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the library's one wheel popup over its full region data, this stub asks in three list
     * dialogs in turn, over only the few regions in REGIONS.
     */
    public void showCityPicker() {
        String[] provinces = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) {
            provinces[i] = REGIONS[i][0][0];
        }
        pick("选择省份", provinces, p -> {
            String[][] province = REGIONS[p];
            String[] cities = new String[province.length - 1];
            for (int i = 1; i < province.length; i++) {
                cities[i - 1] = province[i][0];
            }
            pick("选择城市", cities, c -> {
                String[] city = province[c + 1];
                String[] districts = new String[city.length - 1];
                System.arraycopy(city, 1, districts, 0, districts.length);
                pick("选择区县", districts, d -> listener.onSelected(new ProvinceBean(province[0][0]),
                        new CityBean(city[0]), new DistrictBean(districts[d])));
            });
        });
    }

    private interface Choice {
        void chosen(int which);
    }

    private void pick(String title, String[] items, Choice next) {
        boolean[] chosen = {false};
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, (dialog, which) -> {
                    chosen[0] = true;
                    next.chosen(which);
                })
                .setOnDismissListener(dialog -> {
                    if (!chosen[0] && listener != null) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
