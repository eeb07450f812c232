/*
 * Lists the user's activity records, fetched as a JSON array from the user module's
 * activity-record endpoint with the stored token. Loading happens in onResume, so returning from
 * FunnyActivity after creating an activity refreshes the list; each load replaces the adapter. An
 * empty array shows the empty label, and request errors only toast.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.ActiveRecordAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.ActiveRecord;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 活动记录：自己创办和参与的活动；“创办活动”新建一个，回到这里时重新加载
 */
@ContentView(R.layout.activity_active_record_list)
public class ActiveRecordListActivity extends BaseActivity {

    @ViewInject(R.id.lv_active_record)
    private ListView listView;
    @ViewInject(R.id.tv_active_record_empty)
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("活动记录", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, which is why onCreate does not load anything.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.ACTIVITY_RECORD));
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // fastjson parses the whole body as an array of ActiveRecord objects.
                List<ActiveRecord> records = JSON.parseArray(result, ActiveRecord.class);
                // Toggled on every load so the label hides again once records appear.
                emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                // A fresh adapter per load rebuilds the list from the latest reply.
                listView.setAdapter(new ActiveRecordAdapter(ActiveRecordListActivity.this, records));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.ex_data_get_fail);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Event(R.id.btn_create_active)
    private void toCreate(View view) {
        // No result is requested; the list refreshes through onResume on return.
        startActivity(new Intent(this, FunnyActivity.class));
    }
}
