/*
 * Shows a transaction history grouped by year, with each year expanding into its months. A first
 * request fetches the year and month groups for the stored cemetery user and builds a YearAdapter
 * around them. A tap on a month row goes through the adapter's listener or the list's child click,
 * sets yearMonth, and starts a second request. That request fills the month row's own
 * HistorAdapter. Only one year group stays expanded at a time.
 */
package com.xc.app.five_eight_four.ui.cemetery.csee;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.withdraw.history.ChildEntity;
import com.xc.app.five_eight_four.ui.withdraw.history.HistorAdapter;
import com.xc.app.five_eight_four.ui.withdraw.history.ParentEntity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_transaction_history)
public class CSeeActivity extends BaseActivity implements ExpandableListView.OnGroupExpandListener,
        YearAdapter.OnChildTreeViewClickListener {

    @ViewInject(R.id.history_eList)
    private ExpandableListView eList;
    /**
     * Replaced by the parsed reply in getPrantEntity. The adapter then shares this same list, so
     * the positions it reports index this list directly.
     */
    private ArrayList<ParentEntity.YearMonth> parents = new ArrayList<>();
    private YearAdapter adapter;
    private Context mContext;
    /**
     * The month adapter from the latest row tap. getChildEntity writes the reply into it.
     */
    HistorAdapter hAdapter;
    /**
     * Holds "year-month" built from the tapped group's year and the month text. It is sent as the
     * "time" parameter.
     */
    String yearMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("交易记录", true);
        mContext=this;
        getPrantEntity();
    }

    /**
     * 这个方法中，只是为了获取年月的列表项数据，子节点的数据去单独执行
     */
    private void getPrantEntity() {
        loadProgress("正在加载...");
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_video/bgo/commodity/findYearAndMonth");
        params.addParameter("pageIndex", 1);
        // Asks for up to 1000 groups on page 1.
        params.addParameter("pageSize", 1000);
        params.addParameter("cemeteryUserId", DBUtils.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, "获取年，月的数据，父节点数据" + result);
                ParentEntity entity = new Gson().fromJson(result, ParentEntity.class);
                // The adapter is built only after this assignment, so it wraps the parsed list and
                // not the initial empty one.
                parents = entity.getMapItems();
                initEList();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d(tag, ex.getMessage());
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

    private void initEList() {
        eList.setOnGroupExpandListener(this);
        adapter = new YearAdapter(mContext, parents);
        eList.setAdapter(adapter);
        adapter.setOnChildTreeViewClickListener(this);
        // Builds the "year-month" value from the same list the adapter shows and reloads that
        // month. Returning false does not mark the click as handled.
        eList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView exlist, View arg1, int groupPosition,
                                        int childPosition, long id) {
                yearMonth = parents.get(groupPosition).getYear() + "-" + parents.get(groupPosition).getMonth().get(childPosition);
                getChildEntity();
                return false;
            }
        });
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group except the one just opened, so at most one year is expanded.
        for (int i = 0; i < parents.size(); i++) {
            if (i != groupPosition) {
                eList.collapseGroup(i);
            }
        }
    }

    @Override
    public void onClickPosition(HistorAdapter adapter, int groupPosition, int childPosition) {
        yearMonth = parents.get(groupPosition).getYear() + "-" + parents.get(groupPosition).getMonth().get(childPosition);
        // Keeps the tapped row's adapter so the reply for this month fills that row's inner list.
        hAdapter = adapter;
        getChildEntity();
    }

    /**
     * yearMonth and hAdapter are both read when the request is built, so both must be set before
     * this is called.
     */
    private void getChildEntity() {
        // Copying hAdapter into a final local ties this reply to the row tapped now. A later tap
        // that replaces hAdapter does not redirect it.
        final HistorAdapter target = hAdapter;

        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_video/bgo/commodity/findConcretenessInfo");
        params.addParameter("pageIndex", 1);
        params.addParameter("pageSize", 1000);
        params.addParameter("time", yearMonth);
        // The month and the stored user id together choose the entries.
        params.addParameter("cemeteryUserId", DBUtils.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, "获取年月下的子节点数据" + result);
                ChildEntity entity1 = new Gson().fromJson(result, ChildEntity.class);
                // Replaces the row adapter's entries with the reply's items and redraws that row's
                // inner list.
                target.mChilds = entity1.getMapItems();
                target.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d(tag, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
