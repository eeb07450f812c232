/*
 * Drop-down adapter for cities that inflates the platform's simple drop-down item and shows each
 * CityTable's name. Rows are recycled through a ViewHolder kept in the view's tag, and
 * NewsProvinceAdapter uses the same holder.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.five_eight_four.db.CityTable;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 投稿城市下拉列表
 */
public class NewsCityAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityTable> mData;

    public NewsCityAdapter(Context context, List<CityTable> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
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
        ViewHolder vh;
        // A new row is inflated only when none is recycled; otherwise the holder saved in its tag
        // is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tvContent.setText(mData.get(position).getName());
        return convertView;
    }

    /**
     * xUtils injects text1, the single TextView of the platform layout, into tvContent.
     */
    static class ViewHolder {
        @ViewInject(android.R.id.text1)
        TextView tvContent;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
