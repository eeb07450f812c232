/*
 * A ListView that measures itself to the full height of all its rows instead of a scrolling
 * window, by replacing the height constraint.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CustListView extends ListView {
    public CustListView(Context context) {
        super(context);
    }

    public CustListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so every row is laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Shifting by two keeps the size within the 30 bits a MeasureSpec leaves after its two
        // mode bits. Under AT_MOST the list adds up its row heights up to that bound.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
