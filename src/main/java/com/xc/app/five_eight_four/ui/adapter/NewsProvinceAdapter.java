/*
 * Drop-down adapter for provinces, using the same row layout and recycling as the city adapter and
 * showing each ProvinceTable's name.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xc.app.five_eight_four.db.ProvinceTable;

import java.util.List;

/**
 * 投稿省份下拉列表，行与城市列表相同
 */
public class NewsProvinceAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProvinceTable> mData;

    public NewsProvinceAdapter(Context context, List<ProvinceTable> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list, which must not be null.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Borrows NewsCityAdapter.ViewHolder, which works because both adapters inflate the same
        // platform layout with text1.
        NewsCityAdapter.ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            vh = new NewsCityAdapter.ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (NewsCityAdapter.ViewHolder) convertView.getTag();
        }
        vh.tvContent.setText(mData.get(position).getName());
        return convertView;
    }
}
