/*
 * Shows the caller's current city and a list of city names read from assets/city.json, and returns
 * the tapped name. onCreate parses the file as an array of provinces, each with a cities array
 * whose objects supply areaName. Each name is added with every 市 character removed. The tapped
 * position indexes that same cities list, and the name is sent back under SelectCity with
 * RESULT_OK.
 */
package com.xc.app.five_eight_four.ui.widget.selectcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 选择城市：传入"CurrentCity"，选中后以"SelectCity"返回不带"市"的城市名
 */
@ContentView(R.layout.activity_select_city)
public class SelectCityActivity extends BaseActivity {

    @ViewInject(R.id.tv_current_city)
    private TextView tvCurrentCity;
    @ViewInject(R.id.lv_city)
    private ListView lvCity;
    private final List<String> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("选择城市", true);
        String current = getIntent().getStringExtra("CurrentCity");
        // A null or empty CurrentCity shows 定位中 instead of a name.
        tvCurrentCity.setText("当前城市：" + (current == null || current.isEmpty() ? "定位中" : current));
        try {
            // The \A delimiter makes Scanner return the whole file as a single token.
            JSONArray provinces = new JSONArray(new Scanner(getAssets().open("city.json"), "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < provinces.length(); i++) {
                JSONArray list = provinces.getJSONObject(i).getJSONArray("cities");
                for (int j = 0; j < list.length(); j++) {
                    // replace removes every occurrence, not only a trailing one; for example, 北京市
                    // becomes 北京.
                    cities.add(list.getJSONObject(j).getString("areaName").replace("市", ""));
                }
            }
        } catch (Exception e) {
            // Any read or parse failure is only logged; cities collected before the failure stay
            // in the list.
            e.printStackTrace();
        }
        lvCity.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("SelectCity", cities.get(position)));
                finish();
            }
        });
    }
}
