/*
 * Shows the account-entry screen for recovering a password by email; the xUtils ContentView
 * annotation sets its layout, and onCreate only sets the action bar title.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_find_passwod_by_email)
public class FindPasswordByEmailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar("输入账号");
    }
}
