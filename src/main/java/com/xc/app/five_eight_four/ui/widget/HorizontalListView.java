/*
 * A ListView that has no fading edges when created from XML and that carries a gesture detector
 * which treats a scroll as vertical only when the vertical distance is at least the horizontal
 * one. The detector is built only in the two-argument constructor.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class HorizontalListView extends ListView {
    private final String TAG = "HorizontalScrollListView";
    /**
     * Set only by the (Context, AttributeSet) constructor; it stays null when the other two
     * constructors are used.
     */
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mGestureDetector = new GestureDetector(new YScrollDetector());
        // A fading-edge length of zero removes the edge shading on both ends of the list.
        setFadingEdgeLength(0);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        YScrollDetector() {
        }

        // Reports a scroll only when it is at least as vertical as horizontal
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A move along one axis alone returns false. For example, distanceX 0 and distanceY 5
            // gives false, while distanceX 3 and distanceY -4 gives true because 4 >= 3.
            if ((distanceY != 0.0F) && (distanceX != 0.0F)) {
                if (Math.abs(distanceY) >= Math.abs(distanceX))
                    return true;
                return false;
            }
            return false;
        }
    }
}
