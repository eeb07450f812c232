/*
 * Binds each worship record's person name and time into a two-text row.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.MyWorshipRecord;

import java.util.List;

/**
 * 我的祭拜记录：祭拜的先人和时间
 */
public class MyWorshipRecordAdapter extends CommonBaseAdapter<MyWorshipRecord> {

    public MyWorshipRecordAdapter(Context context, List<MyWorshipRecord> data) {
        super(context, R.layout.item_worship_record, data);
    }

    /**
     * Both values are shown exactly as the record returns them, with no formatting.
     */
    @Override
    public void convert(ViewHolder holder, MyWorshipRecord record, int position) {
        ((TextView) holder.getView(R.id.tv_name)).setText(record.getDetailName());
        ((TextView) holder.getView(R.id.tv_time)).setText(record.getTime());
    }
}
