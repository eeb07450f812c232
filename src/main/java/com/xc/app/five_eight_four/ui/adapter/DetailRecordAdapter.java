/*
 * Fills each row with the offering name, its price after a yuan sign, and the time, all as given
 * by the record.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.DetailRecord;

import java.util.List;

/**
 * 祭拜详情：祭品、价格、时间和“重放”按钮
 */
public class DetailRecordAdapter extends CommonBaseAdapter<DetailRecord> {

    public DetailRecordAdapter(Context context, List<DetailRecord> data) {
        super(context, R.layout.item_detail_record, data);
    }

    /**
     * The price is joined as text, e.g. a price of 9.9 shows as ¥9.9.
     */
    @Override
    public void convert(ViewHolder holder, DetailRecord record, int position) {
        ((TextView) holder.getView(R.id.tv_name)).setText(record.getName());
        ((TextView) holder.getView(R.id.tv_price)).setText("¥" + record.getPrice());
        ((TextView) holder.getView(R.id.tv_time)).setText(record.getTime());
    }
}
