/*
 * Shows each price tier as one line of word count and price, e.g. 200 words at 50 shows as "200字
 * ¥50".
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.http.response.OrationPriceResponse;

import java.util.List;

/**
 * 祭文价格档位（下拉框）：字数和价格
 */
public class OrationPriceAdapter extends CommonBaseAdapter<OrationPriceResponse> {

    public OrationPriceAdapter(Context context, List<OrationPriceResponse> data) {
        super(context, R.layout.item_oration_price, data);
    }

    @Override
    public void convert(ViewHolder holder, OrationPriceResponse price, int position) {
        ((TextView) holder.getView(R.id.tv_name)).setText(price.getFuneralOrationCount() + "字  ¥" + price.getFuneralOrationPrice());
    }
}
