/*
 * Moves a header view, and every sibling laid out below it, together by translationY in response
 * to vertical nested scrolls. onStartNestedScroll accepts only vertical scrolls, and only while
 * isScroll is true. onNestedPreScroll takes scroll distance before the scrolling child sees it: it
 * collapses the header while the content scrolls up, and expands it on downward scrolls once the
 * content is at its top. The closed flag tracks the fully collapsed state, and the listener is
 * called only when that state changes.
 */
package com.xc.app.five_eight_four.ui.widget.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 资讯页头部（轮播图）的滚动行为：内容向上滚动时头部随之上移直到收起，内容回到顶部再向下拉时展开；
 * 头部下方的内容跟着移动。收起、展开时通知OnPagerStateListener；setIsScroll(false)时头部不随滚动
 */
public class UcNewsHeaderPagerBehavior extends CoordinatorLayout.Behavior<View> {

    public interface OnPagerStateListener {
        void onPagerClosed();

        void onPagerOpened();
    }

    private OnPagerStateListener mPagerStateListener;
    private boolean isScroll = true;
    /**
     * Becomes true once the translation reaches minus the header height; starts as false (open).
     */
    private boolean closed;

    public UcNewsHeaderPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerStateListener(OnPagerStateListener listener) {
        mPagerStateListener = listener;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int axes, int type) {
        return isScroll && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy, int[] consumed, int type) {
        float offset = child.getTranslationY();
        float to = offset;
        if (dy > 0) {
            // Scrolling up moves the header up, clamped at minus its height; for example, height
            // 300, offset -250 and dy 80 give -300, not -330.
            to = Math.max(-child.getHeight(), offset - dy);
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            // Clamped at 0 so the header never moves below its laid-out place; for example, offset
            // -50 and dy -80 give 0.
            to = Math.min(0, offset - dy);
        }
        // When nothing moves (at a limit, or dy is 0), nothing is consumed and the target scrolls
        // normally.
        if (to == offset) {
            return;
        }
        // Reports exactly the distance applied: in the first example, 50 px is consumed and the
        // remaining 30 px go to the target.
        consumed[1] = (int) (offset - to);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            // Picks the header and the views placed below it by layout position, not by translated
            // position.
            if (view == child || view.getTop() >= child.getBottom()) {
                view.setTranslationY(to);
            }
        }
        boolean nowClosed = to <= -child.getHeight();
        if (nowClosed != closed) {
            closed = nowClosed;
            if (mPagerStateListener != null) {
                if (closed) {
                    mPagerStateListener.onPagerClosed();
                } else {
                    mPagerStateListener.onPagerOpened();
                }
            }
        }
    }
}
