/*
 * ListView with a text header for pull-to-refresh and a text footer for load-more; showState
 * redraws their text and visibility from the flags. Releasing more than PULL_DISTANCE below the
 * press while the first row is visible starts a refresh. Releasing with the last item visible, or
 * tapping the footer, starts a load. Each start calls onRefresh or onLoadMore once. The caller
 * ends it with stopRefresh or stopLoadMore, because mRefreshing and mLoading block new starts
 * until then.
 */
package com.xc.app.five_eight_four.ui.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载的列表：顶部是刷新头（占第0行，所以点击位置比数据多1），在顶部下拉后
 * 松手即刷新；底部是“查看更多”，点击或滑到底即加载下一页
 */
public class XListView extends ListView {

    /** 下拉多少像素后松手才刷新 */
    private static final int PULL_DISTANCE = 120;

    private final TextView mHeader;
    private final TextView mFooter;
    private IXListViewListener mListener;
    /**
     * Refresh and load stay off until enabled; mHasMore starts as true.
     */
    private boolean mRefreshEnable, mLoadEnable, mRefreshing, mLoading, mHasMore = true;
    private String mTime = "";
    /**
     * -1 means no press was recorded, so a release without a press never counts as a pull.
     */
    private float mDownY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = line(context);
        mFooter = line(context);
        // Added as non-selectable, so they are not reported as item clicks, but they still occupy
        // the first and last positions.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        showState();
    }

    /**
     * 刷新与加载更多回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static TextView line(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // 12 dp of padding in pixels; for example, 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
        showState();
    }

    public void setPullLoadEnable(boolean enable) {
        mLoadEnable = enable;
        showState();
    }

    public void setRefreshTime(String time) {
        mTime = time;
        showState();
    }

    public void stopRefresh() {
        mRefreshing = false;
        // A refresh reloads from the start, so load-more is allowed again.
        mHasMore = true;
        showState();
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    /** hasMore为false时底部显示没有更多，不再加载 */
    public void stopLoadMore(boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
        showState();
    }

    private void showState() {
        mHeader.setVisibility(mRefreshEnable ? VISIBLE : GONE);
        mHeader.setText(mRefreshing ? "正在刷新..." : "下拉刷新" + (mTime.isEmpty() ? "" : "  最近更新：" + mTime));
        mFooter.setVisibility(mLoadEnable ? VISIBLE : GONE);
        mFooter.setText(mLoading ? "正在加载..." : mHasMore ? "查看更多" : "没有更多了");
    }

    private void loadMore() {
        // Refuses while refreshing or already loading, after the last page, or with no listener.
        if (mLoadEnable && mHasMore && !mLoading && !mRefreshing && mListener != null) {
            mLoading = true;
            showState();
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // For example, a press at y 100 and a release at 250 give 150 > 120, which counts
                // as a pull if row 0 is visible.
                boolean pulled = mDownY >= 0 && ev.getY() - mDownY > PULL_DISTANCE && getFirstVisiblePosition() == 0;
                mDownY = -1;
                if (pulled && mRefreshEnable && !mRefreshing && !mLoading && mListener != null) {
                    mRefreshing = true;
                    showState();
                    mListener.onRefresh();
                } else if (getLastVisiblePosition() == getCount() - 1 && getCount() > 2) {
                    loadMore();
                }
                break;
        }
        // The event is always passed on, so normal scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }
}
