/*
 * Base for single-layout list adapters: it answers count, item and id from the list it was given
 * and leaves binding one row to the subclass's convert.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一行布局的通用适配器：数据列表按引用持有，改动后 notifyDataSetChanged 即可刷新；
 * 子类在 convert 中绑定一行
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutId;
    protected final List<T> list;

    public CommonBaseAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        list = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data exists.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is obtained for mLayoutId with convertView passed in, so a scrolled-off row
        // can be reused before convert binds it.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
