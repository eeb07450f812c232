// Stand-in for the PullToRefresh library's base view: not the library itself. Holds the
// refreshable view; a drag down at its top (or up at its end, in BOTH mode) past a threshold
// shows a "refreshing" label and calls the listener; onRefreshComplete hides it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的容器
 */
public class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has PULL_FROM_END and MANUAL_REFRESH_ONLY; this stub knows only
     * these three.
     */
    public enum Mode {
        PULL_FROM_START, BOTH, DISABLED
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    /** 头部/尾部提示（各包一层，隐藏时不占高度） */
    protected final FrameLayout mHeader;
    protected final FrameLayout mFooter;
    private final int mTouchSlop;
    private final float mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeader = label(context, "正在刷新...");
        mFooter = label(context, "正在加载...");
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = 60 * getResources().getDisplayMetrics().density;
    }

    private static FrameLayout label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setVisibility(GONE);
        FrameLayout box = new FrameLayout(context);
        box.addView(tv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return box;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.getChildAt(0).setVisibility(GONE);
        mFooter.getChildAt(0).setVisibility(GONE);
    }

    /** 已到末尾：再向上拖就加载下一页 */
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    private boolean canPull(float dy, float min) {
        return mMode != Mode.DISABLED && (dy > min && !mRefreshableView.canScrollVertically(-1)
                || -dy > min && mMode == Mode.BOTH && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            mPulling = canPull(ev.getY() - mDownY, mTouchSlop);
        }
        return mPulling;
    }

    /**
     * Unlike the library, where the header follows the finger and shows pull and release labels,
     * nothing moves here during the drag. Only when the finger lifts more than 60 dp from where it
     * went down does a fixed label show and the listener get called, once per drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mPulling = false;
            float dy = ev.getY() - mDownY;
            if (ev.getAction() == MotionEvent.ACTION_UP && canPull(dy, mPullDistance)) {
                mRefreshing = true;
                (dy > 0 ? mHeader : mFooter).getChildAt(0).setVisibility(VISIBLE);
                if (mListener != null) {
                    if (dy > 0) {
                        mListener.onPullDownToRefresh(this);
                    } else {
                        mListener.onPullUpToRefresh(this);
                    }
                }
            }
        }
        return true;
    }
}
