package com.xc.app.five_eight_four.ui.activity;

import android.widget.EditText;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.entity.GenealogyTable;

import org.xutils.http.RequestParams;

/**
 * 总族谱表：设置族谱目录的网址
 */
public class GenealogyTableActivity extends GenealogySettingActivity {

    /** 族谱目录网址须整串匹配（http或https开头） */
    public static final String regex = "https?://[\\w.-]+(:\\d+)?(/[\\w./?%&=#+:~-]*)?";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_genealogy_table);
        initActionBar("总族谱表", true);
        et_value = (EditText) findViewById(R.id.et_web_site);
    }

    @Override
    protected RequestParams loadParams() {
        RequestParams params = new RequestParams(Settings.GET_DIRECTORY);
        params.addParameter("detailId", detailId());
        return params;
    }

    @Override
    protected String valueOf(String data) {
        return com.alibaba.fastjson.JSONObject.parseObject(data, GenealogyTable.class).getWebSite();
    }

    @Override
    protected String refusal(String value) {
        return value.matches(regex) ? null : "族谱目录网址有误";
    }

    @Override
    protected RequestParams saveParams(String value) {
        RequestParams params = new RequestParams(Settings.SET_DIRECTORY);
        params.addParameter("detailId", detailId());
        params.addParameter("webSite", value);
        return params;
    }
}
