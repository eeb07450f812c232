/*
 * Supplies the rows of a spinner of store categories from a DonateSpResponse, showing each
 * result's name in one text view. Rows are reused through a ViewHolder kept in the convertView
 * tag, so a row is inflated only when no view is passed in.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.http.response.DonateSpResponse;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Desc : 商家分类spinner
 */
public class DonateSpAdapter extends BaseAdapter {
    private Context mContext;
    private DonateSpResponse mData;

    public DonateSpAdapter(Context context, DonateSpResponse data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A response with no result list counts as empty; the response object itself must not be
        // null.
        if (mData.getResult() == null){
            return 0;
        }else{
            return mData.getResult().size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mData.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // BaseAdapter's default drop-down view also comes from getView, so the opened list
            // uses this same layout.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sotre_type_spinner, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.type.setText(mData.getResult().get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.tv_store_type)
        private TextView type;

        public ViewHolder(View convertView) {
            x.view().inject(this, convertView);
        }
    }
}
