/*
 * Shows a paged dynamic feed in a pull-to-refresh list. Each request fetches page mPageIndex and
 * appends the results to mData, which backs a lazily created adapter. Pull-down and RefreshUI
 * events reset to the baseline page and reload, while pull-up advances the page counter before
 * loading. Both gestures run after a two-second delay on mHandler, and an empty mData hides the
 * list in favour of the toast text view.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.RefreshUI;
import com.xc.app.five_eight_four.http.response.DynamicResponse;
import com.xc.app.five_eight_four.ui.adapter.DynamicListAdapter;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.ui.widget.xlist.XListView;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 全部
 */
@ContentView(R.layout.fragment_all_dynamic)
public class AllDynamicFragment extends BaseFragment implements XListView.IXListViewListener {
    private static final String TAG = "AllDynamicFragment";

    private DynamicListAdapter adapter;

    @ViewInject(R.id.lv_dynamic)
    private XListView listView;
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    private Handler mHandler;
    /**
     * The page requested by the next getDynamicList call; it starts at 1.
     */
    private int mPageIndex = 1;
    /**
     * The baseline page that onRefresh restores. It copies mPageIndex at construction, so it is 1,
     * and this class only reads it afterwards.
     */
    private int mRefreshIndex = mPageIndex;

    private List<DynamicResponse.ResultBean> mData = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        if (isAdded()){
            getDynamicList();
        }
    }

    private void initListView() {
        // Created here, before onStart registers for events, so refresh never finds mHandler null.
        mHandler = new Handler();
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(DateUtils.getTime());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop. RefreshUI events therefore reach refresh
        // only while the fragment is started, and they arrive on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshUI event) {
        onRefresh();
    }

    private void getDynamicList() {
        // A snapshot of the page this request asks for. onError compares it with mPageIndex to
        // tell whether a newer request has moved the counter since.
        final int pageIndex = mPageIndex;
        // 获取氏族id
        String clanId = getClanId();

        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT,
                Settings.ALL_DYNAMIC));
        params.addParameter("clan_id", clanId);
        params.addParameter("pageIndex", mPageIndex);
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        params.addParameter("isMine", false);
        // 发出请求
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DynamicResponse response =
                        new Gson().fromJson(result, DynamicResponse.class);
                // Results are appended, never replaced, so each successful page extends the list.
                // The adapter is created on the first success and only notified after that.
                if (response.isState()){
                    List<DynamicResponse.ResultBean> data = response.getResult();
                    mData.addAll(data);
                    if (adapter == null){
                        adapter = new DynamicListAdapter(getActivity(), mData, false);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                    // Visibility is checked after every successful load and on a false state.
                    checkDataSize();
                }else{
                    checkDataSize();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls back only a failed load-more whose page is still current. For example, if
                // page 3 fails while mPageIndex is 3, it becomes 2, so the next pull-up asks for 3
                // again. If a refresh has already reset the counter to 1, the second test is false
                // and nothing changes.
                if (pageIndex > mRefreshIndex && mPageIndex == pageIndex){
                    mPageIndex = pageIndex - 1;
                }
                // getString needs an attached fragment, so a failure that arrives after detach
                // stops here without a toast.
                if (!isAdded()){
                    return;
                }
                showToast(getString(R.string.failure_get_data) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 设置刷新前的Index
                mPageIndex = mRefreshIndex;
                // Clearing the data and notifying the adapter before the request empties the list
                // at once, instead of showing stale rows until the reply arrives.
                mData.clear();
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
                getDynamicList();
                // Runs right after the request is queued, so the indicators stop and the refresh
                // time updates before the reply arrives.
                onStopLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request. It stays advanced if the request returns no
                // rows, and onError rolls it back if the request fails.
                mPageIndex++;
                getDynamicList();
                onStopLoad();
            }
        }, 2000);
    }

    private void onStopLoad(){
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getTime());
    }

    private void checkDataSize() {
        if (mData.size() == 0) {
            listView.setVisibility(View.GONE);
            tvToast.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            tvToast.setVisibility(View.GONE);
        }
    }

}
