package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;

/**
 * 交换名片：已交换的名片（同名片夹），菜单“交换名片”打开交换名片页
 */
public class ChangeBusinessListActivity extends BusinessCardActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_exchange, Menu.NONE, "交换名片").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_exchange) {
            startActivity(new Intent(this, BaseWebActivity.class).putExtra(Settings.TAG_WEB_VIEW, 112));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
