/*
 * Shows a paged list of clan dynamics for the uid and clan_id passed in the intent, with
 * pull-to-refresh and pull-up load-more. getDynamicList requests the page in mPageIndex and
 * appends the rows to mData, which backs an adapter created on the first successful response. A
 * refresh resets the page to mRefreshIndex and clears mData, while load-more increments the page.
 * Both gestures run their work two seconds later on a Handler. A RefreshUI event, received only
 * between onStart and onStop, triggers the same refresh. After each successful response,
 * checkDataSize shows either the list or the empty-state text.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.RefreshUI;
import com.xc.app.five_eight_four.http.response.DynamicResponse;
import com.xc.app.five_eight_four.ui.adapter.DynamicListAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.widget.xlist.XListView;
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
 * 家族动态活动类
 */
@ContentView(R.layout.activity_movement)
public class ClanMovementActivity extends BaseActivity implements XListView.IXListViewListener {

    @ViewInject(R.id.movement_xlv)
    private XListView listView;
    @ViewInject(R.id.movement_empty_tv)
    private TextView tvToast;

    /**
     * Page requested next; it starts at 1, load-more increments it and a refresh resets it.
     */
    private int mPageIndex = 1;
    /**
     * First page number; a refresh returns to it, and onError never rolls mPageIndex back below
     * it.
     */
    private int mRefreshIndex = 1;  // 刷新的当前页码

    private Handler mHandler;
    private DynamicListAdapter adapter;
    /**
     * Rows from all loaded pages; the adapter is built on this same list, so clearing or appending
     * followed by notifyDataSetChanged updates the view.
     */
    private List<DynamicResponse.ResultBean> mData = new ArrayList<>();
    private Context mContext;
    private int targetId;
    private String clan_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("家族动态", true);
        // context 上下文
        mContext = this;
        // A missing uid defaults to 0, and a missing clan_id is sent as null.
        targetId = getIntent().getIntExtra("uid", 0);
        clan_id = getIntent().getStringExtra("clan_id");
        initListView();
        getDynamicList();
    }

    private void initListView() {
        mHandler = new Handler();
        // 设置刷新模式
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // 设置刷新时间
        listView.setRefreshTime(DateUtils.getTime());
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshUI ui) {
        onRefresh();
    }

    /**
     * 获取数据
     */
    private void getDynamicList() {
        // Records which page this request is for, so onError can tell whether mPageIndex has
        // changed since the request was sent.
        final int pageIndex = mPageIndex;
        RequestParams requestParams = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.ALL_DYNAMIC));
        requestParams.addParameter("clan_id", clan_id);
        requestParams.addParameter("uid", targetId);
        requestParams.addParameter("pageIndex", mPageIndex);
        requestParams.addParameter("isMine", true);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 解析数据
                Gson gson = new Gson();
                DynamicResponse dynamicResponse = gson.fromJson(result, DynamicResponse.class);
                boolean state = dynamicResponse.isState();
                // 有数据
                if (state) {
                    List<DynamicResponse.ResultBean> result1 = dynamicResponse.getResult();
                    // Rows are appended in arrival order; a refresh clears mData first so the
                    // first page is not listed twice.
                    mData.addAll(result1);
                    // 初始 适配器
                    if (adapter == null) {
                        adapter = new DynamicListAdapter(mContext, mData, false);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {  //没有数据
                    showToast("没有更多数据");
                }
                // 检查 数据个数
                checkDataSize();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
                // Rolls back a failed load-more. For example, page 1 is loaded and load-more sets
                // mPageIndex to 2; if that request fails, 2 > 1 and mPageIndex is still 2, so it
                // returns to 1 and the next load-more retries page 2. If a later refresh or load
                // has already changed mPageIndex, it is left alone.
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


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The work runs 2000 ms later on the Handler created in onCreate, which is on the main
        // thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 刷新最新数据
                mPageIndex = mRefreshIndex;
                // Old rows are cleared and the view is notified before the new request, so stale
                // items disappear at once.
                mData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getDynamicList();
                // onStopLoad runs right after the request is sent, not when it completes, so the
                // pull indicators close while the response may still be pending.
                onStopLoad();
            }
        }, 2000);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ++mPageIndex;
                getDynamicList();
                onStopLoad();
            }
        }, 2000);
    }

    /**
     * 关闭上拉下拉
     */
    private void onStopLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getTime());
    }

    /**
     * 根据不同数据显示不同界面
     */
    private void checkDataSize() {
        // An empty mData hides the list and shows tvToast instead.
        if (mData.size() == 0) {
            listView.setVisibility(View.GONE);
            tvToast.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            tvToast.setVisibility(View.GONE);
        }
    }
}
