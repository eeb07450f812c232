package com.xc.app.five_eight_four.ui.adapter;

import android.view.View;

/**
 * OldCommonAdapter 一行的 ViewHolder：按 id 取 CommonBaseAdapter 的 ViewHolder 中的子 View
 */
public class OldViewHolder {
    private final ViewHolder mHolder;

    OldViewHolder(ViewHolder holder) {
        mHolder = holder;
    }

    public View getView(int viewId) {
        return mHolder.getView(viewId);
    }
}
