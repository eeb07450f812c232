// Stand-in for the AndroidPicker library's address picker: not the library itself. A dialog that
// lists every province / city (/ county unless hidden) given to it, starts on the selected item,
// and on "确定" calls the caller's listener with the picked entry.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * 地址选择器
 */
public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity mActivity;
    private final List<Province> mData;
    private boolean mHideCounty;
    private String mProvince = "";
    private String mCity = "";
    private String mCounty = "";
    private OnAddressPickListener mListener;

    public AddressPicker(Activity activity, List<Province> data) {
        mActivity = activity;
        mData = data;
    }

    /** 遮罩：对话框自带，不另作处理 */
    public void setShadowVisible(boolean visible) {
    }

    public void setHideCounty(boolean hideCounty) {
        mHideCounty = hideCounty;
    }

    public void setSelectedItem(String province, String city, String county) {
        mProvince = province;
        mCity = city;
        mCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        mListener = listener;
    }

    /**
     * Lists every province, city and county combination as one row of a single-choice AlertDialog,
     * unlike AndroidPicker's AddressPicker, which shows linked scrolling wheels.
     */
    public void show() {
        final List<Object[]> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        int checked = 0;
        for (Province p : mData) {
            for (City c : p.getCities()) {
                List<County> counties = mHideCounty || c.getCounties().isEmpty()
                        ? java.util.Collections.<County>singletonList(null) : c.getCounties();
                for (County co : counties) {
                    String label = p.getName() + " " + c.getAreaName() + (co == null ? "" : " " + co.getAreaName());
                    if (p.getName().equals(mProvince) && c.getAreaName().equals(mCity)
                            && (co == null || co.getAreaName().equals(mCounty))) {
                        checked = labels.size();
                    }
                    entries.add(new Object[]{p, c, co});
                    labels.add(label);
                }
            }
        }
        final int[] picked = {checked};
        new AlertDialog.Builder(mActivity)
                .setTitle("选择地区")
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Object[] e = entries.get(picked[0]);
                        if (mListener != null) {
                            mListener.onAddressPicked((Province) e[0], (City) e[1], (County) e[2]);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
