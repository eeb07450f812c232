package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 功德录入管理：生成功德二维码，查看自己任出纳的功德榜
 */
@ContentView(R.layout.activity_gd_manage)
public class GDManageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("功德录入", true);
    }

    @Event(R.id.tv_generate_code)
    private void toGenerateCode(View view) {
        startActivity(new Intent(this, SelectQRCodeTypeActivity.class));
    }

    @Event(R.id.tv_bookkeeper)
    private void toBookkeeper(View view) {
        startActivity(new Intent(this, BookkeeperActivity.class));
    }
}
