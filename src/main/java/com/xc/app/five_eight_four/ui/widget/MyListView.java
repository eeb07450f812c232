/*
 * A ListView that lays out every item at full height instead of scrolling inside a fixed height.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet xmlns) {
        super(context, xmlns);
    }

    public MyListView(Context context) {
        super(context);
    }

    /**
     * 让高度随内容完全展开
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size that fits in a MeasureSpec, paired with AT_MOST, so the list grows as
        // tall as its items need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
