/*
 * A RecyclerView that reports taps on any item view to a single OnItemClickListener. It gives each
 * child a click listener when the child attaches and removes it when the child detaches, so
 * recycled views never keep a stale listener. The callback receives only the tapped view, and the
 * caller works out the position, for example with getChildAdapterPosition.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MyRecyclerView extends RecyclerView {

    private OnItemClickListener mOnItemClickListener;

    public MyRecyclerView(Context context) {
        super(context);
        init();
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from every constructor, so each instance gets the attach listener exactly once.
     */
    private void init() {
        //监听RecyclerView子View的Attached关系
        addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            //子View被Attached到RecyclerView中
            @Override
            public void onChildViewAttachedToWindow(View view) {

                //为每个子View设置一个点击监听器
                view.setOnClickListener(new OnClickListener() {
                    // Setting this makes the item clickable and replaces any click listener an
                    // adapter put on the item's root view before it attached.
                    @Override
                    public void onClick(View v) {
                        //回调出去
                        if (mOnItemClickListener != null) {
                            // The listener is read at tap time, so one set after items are shown
                            // still takes effect; while it is null, taps are consumed and nothing
                            // is reported.
                            mOnItemClickListener.onItemClick(v);
                        }
                    }
                });

            }
            //子View从RecyclerView中Detached
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Clearing the listener on detach means a view reused from the pool gets a fresh
                // listener on its next attach.
                view.setOnClickListener(null);
            }
        });
    }

    /**
     * Passing null stops callbacks, though the item views stay clickable.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        //回调作用，把子View回调给用户
        void onItemClick(View view);
    }


}
