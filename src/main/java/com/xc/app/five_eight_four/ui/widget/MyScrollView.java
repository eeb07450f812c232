/*
 * A ScrollView that reports, on every scroll change, whether the bottom of its content is in view.
 * It calls onScrollToBottom or onNotScrollToBottom on each change, not only when the state flips,
 * so listeners see repeated calls while the user scrolls.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private OnScrollToBottomListener mOnScrollToBottomListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //滚动位置改变时调用，判断是否已滚动到底部
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The check reads the first child, so the view must have a child at this point. For
        // example, with content 2000 px tall, a view 800 px tall and t = 1200, 1200 + 800 >= 2000
        // counts as the bottom, while t = 1199 does not.
        if (t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            if (null != mOnScrollToBottomListener) {
                mOnScrollToBottomListener.onScrollToBottom();
            }
        } else {
            if (null != mOnScrollToBottomListener) {
                mOnScrollToBottomListener.onNotScrollToBottom();
            }

        }
    }

    /**
     * Replaces any earlier listener; with null, scroll changes are only passed to the base class.
     */
    public void setScrollToBottomListener(OnScrollToBottomListener mOnScrollToBottomListener) {
        this.mOnScrollToBottomListener = mOnScrollToBottomListener;
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom();

        void onNotScrollToBottom();

    }


}
