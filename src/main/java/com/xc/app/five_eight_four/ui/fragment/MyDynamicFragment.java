/*
 * Shows the current user's own dynamics in a paged pull-to-refresh list. getDynamicList fetches
 * the page named by mPageIndex and appends it to mData, which the adapter reads directly.
 * onRefresh and onLoadMore move that index after a 2-second delay and fetch again. A RefreshUI
 * event received between onStart and onStop runs the same refresh path. checkDataSize swaps the
 * list for an empty-state text whenever mData holds nothing.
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
 * 我的动态
 */
@ContentView(R.layout.fragment_my_dynamic)
public class MyDynamicFragment extends BaseFragment implements XListView.IXListViewListener {


    /**
     * Created in initListView and used only to delay refresh and load-more work by 2000 ms on the
     * thread that built it.
     */
    private Handler mHandler;
    /**
     * Page requested next; starts at 1, grows by one per load-more, and is rolled back by onError
     * when a load-more page fails.
     */
    private int mPageIndex = 1;
    /**
     * First page number. onRefresh resets mPageIndex to it, and onError uses it to tell a
     * load-more failure (a page above it) from a first-page failure.
     */
    private int mRefreshIndex = 1;

    @ViewInject(R.id.lv_dynamic)
    private XListView listView;
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    /**
     * Built lazily on the first successful response, so later pages only need
     * notifyDataSetChanged.
     */
    private DynamicListAdapter adapter;
    /**
     * Backing list shared with the adapter; pages are appended in arrival order and a refresh
     * clears it.
     */
    private List<DynamicResponse.ResultBean> mData = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        // Loads the first page right away; the listener set in initListView handles later pulls.
        getDynamicList();
    }

    private void initListView() {
        mHandler = new Handler();
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(DateUtils.getTime());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so a RefreshUI posted while this fragment is stopped is
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshUI event) {
        // Runs on the main thread because of ThreadMode.MAIN, and still waits out the 2-second
        // delay inside onRefresh before refetching.
        this.onRefresh();
    }

    /**
     * 获取动态列表
     */
    private void getDynamicList() {
        // Captures the page this request is for, so onError can compare it with mPageIndex after
        // other pulls may have changed it.
        final int pageIndex = mPageIndex;
        String clanId = getClanId();
        int myId = DBUtils.getInstance().getUserId();
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.ALL_DYNAMIC));
        params.addParameter("clan_id", clanId);
        params.addParameter("uid", myId);
        params.addParameter("pageIndex", mPageIndex);//页数
        // isMine set to true together with the user id asks for this user's own dynamics only.
        params.addParameter("isMine", true);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DynamicResponse response = new Gson().fromJson(result, DynamicResponse.class);
                if(response.isState()){
                    List<DynamicResponse.ResultBean> dynamicList = response.getResult();
                    // Appends without removing duplicates, so a page fetched twice appears twice.
                    mData.addAll(dynamicList);
                    if(adapter == null){
                        adapter = new DynamicListAdapter(getActivity(), mData, true);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
                // Runs even when the response state is false, so a failed first page still shows
                // the empty-state text.
                checkDataSize();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
                // Example: loading page 3 fails while mPageIndex is still 3, so it drops to 2 and
                // the next load-more asks for page 3 again. A failed page 1, or a page already
                // superseded by another pull, leaves the index alone.
                if (pageIndex > mRefreshIndex && mPageIndex == pageIndex) {
                    mPageIndex = pageIndex - 1;
                }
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
                // Resets to page 1 and clears both the data and the visible rows before fetching,
                // so the refreshed page is not appended after stale rows.
                mPageIndex = mRefreshIndex;
                mData.clear();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                getDynamicList();
                // Stops the header and footer indicators as soon as the request is sent, not when
                // it answers.
                onStopLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Moves to the next page before fetching; onError undoes this step if that page
                // fails.
                mPageIndex++;
                getDynamicList();
                onStopLoad();
            }
        }, 2000);
    }

    /**
     * 停止加载，恢复状态
     */
    private void onStopLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getTime());
    }

    /**
     * 数据为0时显示
     */
    private void checkDataSize() {
        if(mData.size()==0){
            listView.setVisibility(View.GONE);
            tvToast.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            tvToast.setVisibility(View.GONE);
        }
    }
}
