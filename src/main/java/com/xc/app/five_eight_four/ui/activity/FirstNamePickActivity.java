/*
 * Lets the user pick surnames from the groups loaded out of the xingshi.json asset, in one of two
 * modes chosen by the "from" extra. Normally each grid cell toggles its id in cityIdList, and
 * confirm sends that list to subscribers as a FirstNamePickEvent and closes the screen. With
 * "from" equal to "set_clan", one tap on a surname stores its id through SpUtils as the clan,
 * marks the clan as set and opens MainActivity. The outer adapter draws one row per letter group
 * and gives each row a grid with its own child adapter. All of the child click handlers share
 * cityIdList and fromSet.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.event.FirstNamePickEvent;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.XingShi;
import com.xc.app.five_eight_four.util.SpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_first_name_pick)
public class FirstNamePickActivity extends BaseActivity {
    public static final String TAG = "gsfh";
    @ViewInject(R.id.first_name_pick_lv)
    ListView listView;
    /**
     * The annotation covers every field in this declaration, so xUtils injects the same checkbox
     * into both select_all and all_cb.
     */
    @ViewInject(R.id.first_name_pick_select_all_cb)
    CheckBox select_all,all_cb;
    @ViewInject(R.id.first_name_pick_confirm_tv)
    TextView confirm;
    @ViewInject(R.id.first_name_pick_zutong_tv)
    TextView zutong;
    private List<XingShi> xingShiList = new ArrayList<>();
    /**
     * Ids are stored as strings taken from element 0 of each entry; the value "-1" stands for
     * select-all.
     */
    private ArrayList<String> cityIdList = new ArrayList<>();//保存选中的姓氏id
    /**
     * True only in set_clan mode. It makes a cell tap save that surname and leave the screen, and
     * it makes confirm also open MainActivity.
     */
    private boolean fromSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData fills the list and sets the adapter, then initListener wires the select-all box
        // and the confirm button; both read the injected view fields.
        initData();
        initListener();
    }

    private void initData() {
        String from = getIntent().getStringExtra("from");
        // The null check comes first because the screen can be started without the extra.
        if (from != null && from.equals("set_clan")) {
            fromSet = true;
            showToast("请选择姓氏！");
            // In set_clan mode select-all and confirm are hidden and zutong is shown instead,
            // since one tap there finishes the choice.
            all_cb.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
            zutong.setVisibility(View.VISIBLE);
            zutong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // zutong saves the clan_id string resource as the clan id and sets hasSetClan,
                    // then goes to MainActivity and closes this screen.
                    SpUtils.getInstance(FirstNamePickActivity.this).writeToSp("clanId", getString(R.string.clan_id));
                    SpUtils.getInstance(FirstNamePickActivity.this).writeToSp("hasSetClan", true);
                    JumpToActivity(FirstNamePickActivity.this, MainActivity.class);
                    finish();
                }
            });
        }
        try {
            // Reads the whole asset as a string and parses it as an array of XingShi. On
            // IOException the stack trace is printed and the list keeps whatever it held, empty on
            // first load, so the list view shows no groups.
            String str = ConvertUtils.toString(getAssets().open("xingshi.json"));
            xingShiList.addAll(JSON.parseArray(str,XingShi.class));
        }catch (IOException e){
            e.printStackTrace();
        }
        // The adapter is set even when parsing failed, so the list view always has an adapter.
        initAdapter();
    }

    private void initAdapter() {
        FirstNamePickAdapter adapter = new FirstNamePickAdapter(FirstNamePickActivity.this,
                R.layout.item_name_group, xingShiList);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the box clears every individual pick and leaves only "-1".
                    // Unchecking removes only "-1", so ids tapped while it was checked stay in the
                    // list.
                    cityIdList.clear();
                    cityIdList.add("-1");
                } else cityIdList.remove("-1");
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstNamePickEvent event = new FirstNamePickEvent();
                // The current selection is posted even when it is empty. In set_clan mode
                // MainActivity is opened before this screen finishes.
                event.setCityList(cityIdList);
                EventBus.getDefault().post(event);
                if (fromSet) JumpToActivity(FirstNamePickActivity.this, MainActivity.class);
                finish();
            }
        });
    }

    /**
     * Draws one row per letter group: a header letter plus a grid holding that group's surnames.
     */
    private class FirstNamePickAdapter extends CommonBaseAdapter<XingShi> {
        private Context context;

        private FirstNamePickAdapter(Context context, int layoutId, List<XingShi> datas) {
            super(context, layoutId, datas);
            this.context = context;
        }

        /**
         * Each bind writes the group letter and builds a new child adapter over a fresh copy of
         * the group's dict list.
         */
        @Override
        public void convert(ViewHolder holder, XingShi city, int position) {
            TextView firstLetter = (TextView) holder.getView(R.id.first_letter);
            firstLetter.setText(city.getFirstLetter());
            GridView gv = (GridView) holder.getView(R.id.first_name_pick_gv);
            // The copy gives the child adapter its own list instead of the one getDict returns.
            List<XingShi.DictBean> data = new ArrayList<>();
            data.addAll(city.getDict());
            FirstNamePickChildAdapter adapter = new FirstNamePickChildAdapter(
                    context, R.layout.item_first_name, data);
            gv.setAdapter(adapter);
        }

        private class FirstNamePickChildAdapter extends CommonBaseAdapter<XingShi.DictBean> {
            private FirstNamePickChildAdapter(Context context, int layoutId, List<XingShi.DictBean> datas) {
                super(context, layoutId, datas);
            }

            @Override
            public void convert(ViewHolder holder, final XingShi.DictBean childCity, int position) {
                final CheckedTextView first_name = (CheckedTextView) holder.getView(R.id.first_name);
                // Each entry's string list holds the id at index 0 and the name at index 1. Only
                // the first two characters of the name are shown, so that name needs at least two
                // characters or substring throws.
                first_name.setText(childCity.getString().get(1).substring(0,2));
                first_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = childCity.getString().get(0);
                        // In set_clan mode the tapped id becomes the clan id and the screen leaves
                        // at once; the checked state is never used there.
                        if (fromSet) {
                            SpUtils.getInstance(FirstNamePickActivity.this).writeToSp(
                                    "clanId", id);
                            SpUtils.getInstance(FirstNamePickActivity.this).writeToSp(
                                    "hasSetClan", true);
                            JumpToActivity(FirstNamePickActivity.this, MainActivity.class);
                            finish();
                        } else if (first_name.isChecked()){
                            if (cityIdList.contains(id))cityIdList.remove(id);
                            first_name.setBackgroundColor(Color.WHITE);
                            first_name.setTextColor(Color.BLACK);
                            first_name.setChecked(false);
                        }else {
                            first_name.setBackgroundColor(Color.parseColor("#63aec5"));
                            first_name.setTextColor(Color.WHITE);
                            first_name.setChecked(true);
                            cityIdList.add(id);
                        }
                    }
                });
            }
        }
    }
}
