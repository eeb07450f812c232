/*
 * Backs a spinner or grid with the store types inside a StoreTypeResponse. It holds only the
 * response and reads its result list again on every call.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.http.response.StoreTypeResponse;

/**
 * 店铺类型spinner，每项为StoreType
 */
public class StoreTypeAdapter extends BaseAdapter {
    private Context mContext;
    private StoreTypeResponse mData;

    public StoreTypeAdapter(Context context, StoreTypeResponse data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null result list counts as empty, so nothing is shown instead of failing. getItem and
        // getView skip this check and depend on being asked only for positions below this count.
        return mData.getResult() == null ? 0 : mData.getResult().size();
    }

    @Override
    public Object getItem(int position) {
        return mData.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is passed in; a recycled view keeps its layout
        // and only gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sotre_type_spinner, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_store_type)).setText(mData.getResult().get(position).getName());
        return convertView;
    }
}
