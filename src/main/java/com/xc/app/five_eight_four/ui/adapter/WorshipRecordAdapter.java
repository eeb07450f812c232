/*
 * Shows one worship record per row: the worshipper's user name and the time string exactly as
 * stored in the record, with no parsing or reformatting. Rows come from the list given to the
 * constructor.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.WorshipRecord;

import java.util.List;

/**
 * 先人的祭拜记录：祭拜人和时间
 */
public class WorshipRecordAdapter extends CommonBaseAdapter<WorshipRecord> {

    public WorshipRecordAdapter(Context context, List<WorshipRecord> data) {
        super(context, R.layout.item_worship_record, data);
    }

    @Override
    public void convert(ViewHolder holder, WorshipRecord record, int position) {
        ((TextView) holder.getView(R.id.tv_name)).setText(record.getUserName());
        ((TextView) holder.getView(R.id.tv_time)).setText(record.getTime());
    }
}
