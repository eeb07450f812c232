/*
 * Shows a list of activity records, each with a title, an ended or in-progress status, a summary,
 * a time range and a participant count. It uses the usual recycling pattern: a row is inflated
 * once, its ViewHolder is filled by xUtils injection and stored as the view's tag, and the row is
 * bound again on every getView call.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.ActiveRecord;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActiveRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<ActiveRecord> mData;

    public ActiveRecordAdapter(Context mContext, List<ActiveRecord> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_record, viewGroup, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // getItem plus a cast returns the same element as mData.get(i).
        ActiveRecord activeRecord = (ActiveRecord) getItem(i);
        mHolder.tvTitle.setText(activeRecord.getTitle());
        // A closed record shows the ended label and any other record shows the in-progress label.
        // Both branches set the text, so a recycled row never keeps the wrong one.
        if (activeRecord.isColse()) {
            mHolder.tvState.setText("已结束");
        } else {
            mHolder.tvState.setText("进行中");
        }
        mHolder.tvSummary.setText(activeRecord.getContent());
        // Start and end times are shown exactly as their getters return them, with no formatting
        // here.
        mHolder.tvTime.setText("活动时间：" + activeRecord.getStartTime()
                + "至"
                + activeRecord.getEndTime());
        // The count is joined straight to a fixed suffix, so a count of 12 renders as 12 followed
        // by that text.
        mHolder.tvPeople.setText(activeRecord.getCount() + "人已参与");


        return convertView;
    }

    static class ViewHolder {

        @ViewInject(R.id.tv_title)
        TextView tvTitle;
        @ViewInject(R.id.tv_state)
        TextView tvState;
        @ViewInject(R.id.tv_time)
        TextView tvTime;
        @ViewInject(R.id.tv_summary)
        TextView tvSummary;
        @ViewInject(R.id.tv_people_number)
        TextView tvPeople;
        /**
         * This is injected but never set in getView, so it shows whatever the layout defines.
         */
        @ViewInject(R.id.imageView)
        ImageView imageView;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

}
