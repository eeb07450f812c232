/*
 * Adapts the four-argument convert to a two-argument form by wrapping the holder in an
 * OldViewHolder and dropping the position.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * 旧写法的通用适配器：即 CommonBaseAdapter，convert 不带位置参数
 */
public abstract class OldCommonAdapter<T> extends CommonBaseAdapter<T> {

    public OldCommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, T item, int position) {
        convert(new OldViewHolder(holder), item);
    }

    public abstract void convert(OldViewHolder holder, T t);
}
