/*
 * Shows a static page from the activity_withdraw_gz layout under the withdrawal title; the link on
 * the withdrawal screen opens it.
 */
package com.xc.app.five_eight_four.ui.withdraw;

import android.os.Bundle;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_withdraw_gz)
public class WithdrawGZActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("提现", true);
    }
}
