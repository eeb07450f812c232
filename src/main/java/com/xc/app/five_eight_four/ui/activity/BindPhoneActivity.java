/*
 * Shows the phone-verification screen under the title 验证手机; it has no logic beyond setting up the
 * action bar.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 验证绑定手机界面
 */
@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseActivity {

    private static final String TAG = "BindPhoneActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the title is set here; the layout comes from the ContentView annotation.
        initActionBar("验证手机");
    }

}
