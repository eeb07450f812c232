/*
 * Binds each reward record's remark and creation time into a row, showing both values as the
 * record returns them.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.http.response.RPRecordRes;

import java.util.List;

/**
 * 赏金记录列表：红包渠道与时间
 */
public class RPRecordAdapter extends CommonBaseAdapter<RPRecordRes.ListBean> {

    public RPRecordAdapter(Context context, List<RPRecordRes.ListBean> data) {
        super(context, R.layout.item_rp_record, data);
    }

    @Override
    public void convert(ViewHolder holder, RPRecordRes.ListBean item, int position) {
        ((TextView) holder.getView(R.id.tv_rp_remark)).setText(item.getRemark());
        ((TextView) holder.getView(R.id.tv_rp_time)).setText(item.getCreateTime());
    }
}
