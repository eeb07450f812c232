/*
 * Makes a ListView report the full height of all its rows, so it can sit inside another scrolling
 * container and show every item without scrolling itself.
 */
package com.xc.app.five_eight_four.ui.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不能滚动  使用在ListView或者ScrollView里面使用的ListView
 */

public class SubListView extends ListView {
    public SubListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge size that still fits a MeasureSpec's size bits; with AT_MOST the list measures
        // every row and takes their total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec
                .AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
