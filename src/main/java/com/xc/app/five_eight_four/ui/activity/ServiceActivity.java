/*
 * Shows the customer-service screen from its layout with an action bar titled "客服", with no
 * further logic.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 客服的跳转界面
 */
@ContentView(R.layout.activity_service)
public class ServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("客服", true);
    }
}
