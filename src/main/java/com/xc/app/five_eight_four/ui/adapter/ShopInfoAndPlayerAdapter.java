/*
 * Lists purchased items, each as a name, a count written as x followed by the number, and a used
 * or unused label.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.HasPaidShopInfoTable;

import java.util.List;

/**
 * 已购买的贡品：名称、数量，mode 0为未使用，1为已使用
 */
public class ShopInfoAndPlayerAdapter extends CommonBaseAdapter<HasPaidShopInfoTable> {

    /**
     * One mode covers the whole list: 0 labels every row 未使用, and any other value, not only 1,
     * labels it 已使用.
     */
    private final int mMode;

    public ShopInfoAndPlayerAdapter(Context context, List<HasPaidShopInfoTable> data, int mode) {
        super(context, R.layout.item_shop_info, data);
        mMode = mode;
    }

    @Override
    public void convert(ViewHolder holder, HasPaidShopInfoTable info, int position) {
        ((TextView) holder.getView(R.id.tv_name)).setText(info.getName());
        ((TextView) holder.getView(R.id.tv_number)).setText("x" + info.getNumb());
        ((TextView) holder.getView(R.id.tv_state)).setText(mMode == 0 ? "未使用" : "已使用");
    }
}
