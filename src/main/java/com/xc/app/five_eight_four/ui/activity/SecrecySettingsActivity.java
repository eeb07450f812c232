/*
 * Shows the user's privacy options from the local database in a list and uploads them to the
 * server when the screen is left. init() loads the stored rows into mData for the adapter, or
 * seeds five default rows when the table read returns null or holds exactly one row. Both the
 * toolbar home button and the device back key call saveChange(), which reads the table again
 * rather than mData. It sends the rows as JSON with the user token, then finishes the activity
 * without waiting for the reply.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.SecrecyOptionTable;
import com.xc.app.five_eight_four.http.response.StateNumberResponse;
import com.xc.app.five_eight_four.ui.adapter.SecrecyListAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_secrecy_settings)
public class SecrecySettingsActivity extends BaseActivity {

    public static final String TAG = SecrecySettingsActivity.class.getSimpleName();
    @ViewInject(R.id.listView)
    ListView listView;

    /**
     * Backs the adapter; init() and addDefaultData() append to it and then call
     * notifyDataSetChanged so the list redraws.
     */
    private List<SecrecyOptionTable> mData = new ArrayList<>();
    private SecrecyListAdapter adapter;

    /**
     * Obtained in init(), so it is set only after onCreate has run and is then reused by
     * addDefaultData() and saveChange().
     */
    private DbManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {    //点击返回键保存最后的数据变更
            saveChange();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first, so saveChange() queues its upload while the activity
        // is already finishing.
        super.onBackPressed();
        saveChange();       //设备返回键，保存最后的数据变更
    }

    private void init() {
        initActionBar("保密设置", true);
        adapter = new SecrecyListAdapter(this, mData);
        listView.setAdapter(adapter);

        db = DBUtils.getInstance().getDbManager();

        try {
            List<SecrecyOptionTable> secs = db.selector(SecrecyOptionTable.class).findAll();
            // A single stored row is deleted and replaced by the five defaults, and a null result
            // is seeded the same way. Any other count, including an empty non-null list, is shown
            // as stored.
            if (secs == null || secs.size() == 1) {
                if (secs != null) db.delete(secs);
                addDefaultData();
            } else {
                // The list is filled only after the adapter is attached, so the notify call is
                // what makes the loaded rows appear.
                mData.addAll(secs);
                adapter.notifyDataSetChanged();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each default row has a display label, false as its starting flag, and a key: name, mobile,
     * address, sites, companys. The list is added to mData even if the save throws, so the screen
     * can show rows that are not in the table.
     */
    private void addDefaultData() {
        SecrecyOptionTable name = new SecrecyOptionTable("姓名", false, "name");
        SecrecyOptionTable mobile = new SecrecyOptionTable("电话", false, "mobile");
        SecrecyOptionTable address = new SecrecyOptionTable("地址", false, "address");
        SecrecyOptionTable sites = new SecrecyOptionTable("个人主页", false, "sites");
        SecrecyOptionTable companys = new SecrecyOptionTable("单位职务", false, "companys");

        List<SecrecyOptionTable> list = new ArrayList<>();
        list.add(name);
        list.add(mobile);
        list.add(address);
        list.add(sites);
        list.add(companys);

        try {
            db.save(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
        mData.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void saveChange() {
        try {
            // The upload is built from the database rows, not from mData, so only changes already
            // written to the table are sent.
            List<SecrecyOptionTable> options = db.selector(SecrecyOptionTable.class).findAll();
            // The second argument asks fastjson for pretty-formatted output; the whole list
            // becomes one string sent as the settingJsonStr parameter.
            String json = JSON.toJSONString(options, true);
            RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.SECRECY_SETTINGS));
            params.addParameter("token", DBUtils.getInstance().getToken());
            params.addParameter("settingJsonStr", json);
            // The request is asynchronous, so finish() below runs before any callback, and the
            // toasts appear after the screen has started closing.
            x.http().get(params, new org.xutils.common.Callback.CommonCallback<StateNumberResponse>() {
                @Override
                public void onSuccess(StateNumberResponse response) {
                    // State 1 means saved and -1 means a server connection problem. Any other
                    // value falls through the switch without feedback.
                    switch (response.getState()) {
                        case 1:
                            showToast("保存成功");
                            break;
                        case 0:
                            showToast(R.string.ex_token_check_fail);
                            // After a successful token refresh, saveChange() runs again from the
                            // top: it re-reads the table, sends a new request and calls finish()
                            // once more.
                            if (HttpUtils.getInstance(SecrecySettingsActivity.this).updateToken()) {
                                saveChange();
                            } else {
                                showToast(R.string.ex_update_token_failure);
                            }
                            break;
                        case -1:
                            showToast(R.string.ex_connect_server);
                            break;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("2131755150" + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (DbException e) {
            e.printStackTrace();
        }
        finish();
    }
}
