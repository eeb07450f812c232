/*
 * Shows the agreement screen: onCreate inflates a static layout and sets the action bar title,
 * with no other logic.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

public class XieYiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xie_yi);
        initActionBar("协议");
    }
}
