/*
 * Inflates a row layout once, attaches itself to that row as its tag, and caches child views by id
 * in a SparseArray so each id is looked up with findViewById only once.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CommonBaseAdapter 的通用 ViewHolder：一行的根布局及按 id 缓存的子 View
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the list hands back a recycled row.
        mConvertView.setTag(this);
    }

    /**
     * 复用 convertView 上已有的 ViewHolder，没有则填充新的一行
     */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Assumes that any recycled convertView was made by this class with the same layout, and
        // returns its tag without checking it.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // An id with no matching view is searched again on every call, because the stored null
        // reads back as a miss.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment, not here.
        return (T) view;
    }
}
