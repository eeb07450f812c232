/*
 * Fills each grid cell with an offering's photo loaded by xUtils, its name, and its price after a
 * yuan sign, e.g. a price of 20 shows as ¥20.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.http.response.OblationDetailsResponse;

import org.xutils.x;

import java.util.List;

/**
 * 某一类型的祭品（宫格）：图片、名称和价格
 */
public class OblationDetailsAdapter extends CommonBaseAdapter<OblationDetailsResponse> {

    public OblationDetailsAdapter(Context context, List<OblationDetailsResponse> data) {
        super(context, R.layout.item_oblation_details, data);
    }

    @Override
    public void convert(ViewHolder holder, OblationDetailsResponse oblation, int position) {
        // The photo value goes to xUtils as given, with no base URL added.
        x.image().bind((ImageView) holder.getView(R.id.iv_photo), oblation.getSacrificePhoto());
        ((TextView) holder.getView(R.id.tv_name)).setText(oblation.getSacrificeName());
        ((TextView) holder.getView(R.id.tv_price)).setText("¥" + oblation.getSacrificePrice());
    }
}
