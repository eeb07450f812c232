// Stand-in for SmartRefreshLayout (1.x; the library is not served): a vertical layout holding its
// content. When enabled, a drag down (or up) past a threshold calls the listener's onRefresh (or
// onLoadMore).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshLoadMoreListener listener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    /** 头尾只是标签，不显示在内容里 */
    public void setRefreshHeader(View header) {
    }

    public void setRefreshFooter(View footer) {
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Fires on release once the finger has moved more than 100 pixels, whatever the content's
     * scroll position and with no header animation; SmartRefreshLayout itself triggers only when
     * the content cannot scroll further.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
            float dy = ev.getY() - downY;
            if (dy > 100 && enableRefresh) {
                listener.onRefresh(this);
            } else if (dy < -100 && enableLoadMore) {
                listener.onLoadMore(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
