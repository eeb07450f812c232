/*
 * Lists offering types and highlights one. setSelectItem stores the chosen position and redraws,
 * convert paints that row white with colored text, and the getters read the type at that position.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.http.response.OblationTypeResponse;

import java.util.List;

/**
 * 祭品类型（左侧列表）：选中的一项高亮，价格筛选和选祭品都读它
 */
public class OblationTypeAdapter extends CommonBaseAdapter<OblationTypeResponse> {

    /**
     * -1 means nothing is selected and no row is highlighted; the getters need setSelectItem to be
     * called first.
     */
    private int mSelect = -1;

    public OblationTypeAdapter(Context context, List<OblationTypeResponse> data) {
        super(context, R.layout.item_oblation_type, data);
    }

    @Override
    public void convert(ViewHolder holder, OblationTypeResponse type, int position) {
        TextView name = holder.getView(R.id.tv_name);
        name.setText(type.getSacrificeTypeName());
        // Every row is repainted on bind, so a recycled view drops an old highlight.
        name.setBackgroundColor(position == mSelect ? Color.WHITE : Color.TRANSPARENT);
        name.setTextColor(position == mSelect ? Color.parseColor("#528fa2") : Color.BLACK);
    }

    public void setSelectItem(int position) {
        mSelect = position;
        notifyDataSetChanged();
    }

    public int getSelectTypeId() {
        return getItem(mSelect).getSacrificeTypeId();
    }

    public String getSelectTypeName() {
        return getItem(mSelect).getSacrificeTypeName();
    }
}
