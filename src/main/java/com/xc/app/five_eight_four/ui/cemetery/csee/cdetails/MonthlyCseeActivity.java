/*
 * Lists one month's cemetery transactions. The yearMonth extra sets the title and is sent as the
 * time parameter to findConcretenessInfo. The reply replaces the mChilds list of HistorAdapter,
 * and tapping a row opens DetaiCSActivity for that entry. The adapter is created and attached
 * before the request, so the list already exists while the progress dialog shows.
 */
package com.xc.app.five_eight_four.ui.cemetery.csee.cdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.withdraw.history.ChildEntity;
import com.xc.app.five_eight_four.ui.withdraw.history.HistorAdapter;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 墓园 一个月的交易记录（"yearMonth"：如 2019-3）
 */
@ContentView(R.layout.activity_monthly_csee)
public class MonthlyCseeActivity extends BaseActivity {

    @ViewInject(R.id.monthly_lv)
    private ListView listView;
    /**
     * Shared by onCreate, the click listener and the network callback, all of which reach the rows
     * through its public mChilds field.
     */
    private HistorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String yearMonth = getIntent().getStringExtra("yearMonth");
        initActionBar(yearMonth + " 交易记录", true);
        adapter = new HistorAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, DetaiCSActivity.class);
                // The row's getId is passed as the order number that DetaiCSActivity reads from
                // DetaiCSOrderStr. The click position indexes mChilds directly, so mChilds must
                // line up with the list positions.
                intent.putExtra("DetaiCSOrderStr", adapter.mChilds.get(position).getId());
                startActivity(intent);
            }
        });
        // The dialog is closed in onFinished, which the xUtils CommonCallback calls after success,
        // error or cancel.
        loadProgress("正在加载...");
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_video/bgo/commodity/findConcretenessInfo");
        // Asks for a single page of up to 1000 rows, so a month loads in one request with no
        // further paging.
        params.addParameter("pageIndex", 1);
        params.addParameter("pageSize", 1000);
        params.addParameter("time", yearMonth);
        // Restricts the results to the logged-in user's id, taken from DBUtils.
        params.addParameter("cemeteryUserId", DBUtils.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result);
                // Replaces the whole list with the parsed map items before telling the adapter to
                // redraw.
                adapter.mChilds = new Gson().fromJson(result, ChildEntity.class).getMapItems();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }
}
