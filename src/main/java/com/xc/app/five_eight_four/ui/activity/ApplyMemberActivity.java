/*
 * Cascading province, city and county picker built from three text fields and three lists. The
 * province tree is read from the bundled city.json on a background thread. Focusing a field shows
 * only its own list, and focusing a lower field bounces focus back up while a higher field is
 * empty. The focus flags are shared with the adapters, so rows only bind text and accept clicks
 * for the field that has focus. Picking a province fills the city list and moves on to the city
 * field, and picking a city does the same for counties.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplyMemberActivity extends BaseActivity {
    //申请成为会员的省
    private EditText mEt_sheng;
    //申请市
    private EditText mEt_shi;
    //申请县
    private EditText mEt_xian;
    /**
     * Province, city and county lists; the focus listeners keep exactly one of them visible.
     */
    private ListView mLv1;
    private ListView mLv2;
    private ListView mLv3;
    private Button mBt_sq;


    /**
     * Backing lists owned by the three adapters; city and county contents are replaced in place
     * (clear then addAll) so each adapter keeps the same reference.
     */
    private List<Province> data = new ArrayList<Province>();
    private List<City> cities = new ArrayList<City>();
    private List<County> counties = new ArrayList<County>();
    public ProvinceCityAdapter1 listAdapter1;
    public ProvinceCityAdapter2 listAdapter2;
    public ProvinceCityAdapter3 listAdapter3;
    /**
     * Province starts as focused so province rows bind their names before any focus event has
     * fired.
     */
    private boolean shengHasFocus=true;
    private boolean shiHasFocus=false;
    private boolean xianHasFocus=false;
    public Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_member);
        initActionBar("申请成为会员");
        bindViews();
        intAdapter();
        inEnten();
        // Must come after intAdapter, because the UI-thread callback inside notifies listAdapter1.
        intData();
    }


    private void inEnten(){

        mEt_sheng.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                shengHasFocus=hasFocus;
                if(hasFocus){
                    mLv1.setVisibility(View.VISIBLE);
                    mLv2.setVisibility(View.GONE);
                    mLv3.setVisibility(View.GONE);
                    listAdapter1.notifyDataSetChanged();
                }
            }
        });
        mEt_shi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                shiHasFocus=hasFocus;
                if(hasFocus){
                    // Requesting focus on the province field fires its own listener, which
                    // switches the visible list back to provinces.
                    if(mEt_sheng.getText().toString().isEmpty()){
                        ToastUtil.show("请先选择省份");
                        mEt_sheng.requestFocus();
                    }else {
                        mLv1.setVisibility(View.GONE);
                        mLv2.setVisibility(View.VISIBLE);
                        mLv3.setVisibility(View.GONE);
                        LogUtils.d("市："+cities.size()+"");
                        listAdapter2.notifyDataSetChanged();
                    }

                }
            }
        });

        mEt_xian.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                xianHasFocus=hasFocus;
                if(hasFocus){
                    // A county can only be chosen once both province and city have text; the first
                    // empty field gets focus back.
                    if(mEt_sheng.getText().toString().isEmpty()){
                       ToastUtil.show("请先选择省份");
                       mEt_sheng.requestFocus();
                    }else if(mEt_shi.getText().toString().isEmpty()){
                        ToastUtil.show("请先选择市县或区");
                        mEt_shi.requestFocus();
                    }else {
                        mLv1.setVisibility(View.GONE);
                        mLv2.setVisibility(View.GONE);
                        mLv3.setVisibility(View.VISIBLE);
                        LogUtils.d("县："+cities.size()+"");
                        listAdapter3.notifyDataSetChanged();
                    }
                }
            }
        });
        mBt_sq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void intAdapter(){
        // All three adapters use the same row layout, whose text view is R.id.tv.
        listAdapter1 = new ProvinceCityAdapter1(this,R.layout.province_city,data);
        mLv1.setAdapter(listAdapter1);
        listAdapter2 = new ProvinceCityAdapter2(this,R.layout.province_city,cities);
        mLv2.setAdapter(listAdapter2);
        listAdapter3 = new ProvinceCityAdapter3(this,R.layout.province_city,counties);
        mLv3.setAdapter(listAdapter3);
    }
    private void intData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // city.json is read and parsed off the main thread, and the list is filled and
                    // the adapter notified on the UI thread because views may only change there. On a read or
                    // parse error the trace is printed and the province list stays empty.
                    String json = ConvertUtils.toString(getAssets().open("city.json"));
                    final List<Province> parsed = JSON.parseArray(json, Province.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           data.addAll(parsed);
                           listAdapter1.notifyDataSetChanged();
                       }
                   });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private void bindViews() {
        mEt_sheng = (EditText) findViewById(R.id.et_sheng);
        mEt_shi = (EditText) findViewById(R.id.et_shi);
        mEt_xian = (EditText) findViewById(R.id.et_xian);
        mLv1 = (ListView) findViewById(R.id.lv1);
        mLv2 = (ListView) findViewById(R.id.lv2);
        mLv3 = (ListView) findViewById(R.id.lv3);
        mBt_sq = (Button) findViewById(R.id.bt_sq);
    }

    /**
     * Inner, non-static adapter classes so they can read the focus flags and write to the
     * activity's fields and lists.
     */
    public class ProvinceCityAdapter1 extends CommonBaseAdapter<Province> {

        public ProvinceCityAdapter1(Context context, int layoutId, List<Province> data) {
            super(context, layoutId, data);
        }

        @Override
        public void convert(ViewHolder holder, final Province bean, final int position) {
            // Text is set only while the province field has focus; otherwise a row keeps whatever
            // text it was last given.
            if(shengHasFocus){
                TextView textView = holder.getView(R.id.tv);
                textView.setText(bean.getName());
            }
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored unless the province field is focused.
                    if(shengHasFocus){
                        // For example, tapping a province swaps in its cities, writes its name,
                        // clears city and county, then moves focus to the city field; because the
                        // province text is already set, the city listener passes its check and
                        // shows the city list.
                        cities.clear();
                        cities.addAll(bean.getCities());
                        mEt_sheng.setText(bean.getName());
                        mEt_shi.setText("");
                        mEt_xian.setText("");
                        mEt_shi.requestFocus();
                    }

                }
            });
        }
    }

    public class ProvinceCityAdapter2 extends CommonBaseAdapter<City> {

        public ProvinceCityAdapter2(Context context, int layoutId, List<City> data) {
            super(context, layoutId, data);
        }

        @Override
        public void convert(ViewHolder holder, final City bean, final int position) {
            // Same gating as the province adapter, keyed on the city field's focus.
            if(shiHasFocus){
                TextView textView = holder.getView(R.id.tv);
                textView.setText(bean.getAreaName());
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(shiHasFocus){
                        // Swaps in the chosen city's counties and clears the county field before
                        // moving focus there, so an old county never stays next to a new city.
                        counties.clear();
                        counties.addAll(bean.getCounties());
                        mEt_shi.setText(bean.getAreaName());
                        mEt_xian.setText("");
                        mEt_xian.requestFocus();

                    }
                }
            });
        }
    }

    public class ProvinceCityAdapter3 extends CommonBaseAdapter<County> {

        public ProvinceCityAdapter3(Context context, int layoutId, List<County> data) {
            super(context, layoutId, data);
        }

        @Override
        public void convert(ViewHolder holder, final County bean, final int position) {
            // Same gating as the other adapters, keyed on the county field's focus.
            if(xianHasFocus){
                TextView textView = holder.getView(R.id.tv);
                textView.setText(bean.getAreaName());
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(xianHasFocus){
                        // Last level: the name is only written to the field; no list is refilled
                        // and focus does not move.
                        mEt_xian.setText(bean.getAreaName());
                    }

                }
            });
        }
    }

}
