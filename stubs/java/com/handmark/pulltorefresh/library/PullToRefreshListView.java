// Stand-in for the PullToRefresh library's list: not the library itself. A real ListView whose
// first row is the refresh header (so item positions start at 1) and last row the load footer.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        mRefreshableView.addHeaderView(mHeader, null, false);
        mRefreshableView.addFooterView(mFooter, null, false);
    }

    /** The load row, empty while hidden, is never laid out: the end is the last row before it shown whole. */
    @Override
    protected boolean isReadyForPullEnd() {
        int lastRow = mRefreshableView.getCount() - 2;
        View last = mRefreshableView.getChildAt(lastRow - mRefreshableView.getFirstVisiblePosition());
        return last != null && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
