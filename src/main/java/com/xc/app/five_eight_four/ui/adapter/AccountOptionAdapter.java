/*
 * Binds each option to a grid cell showing its icon resource and name, with the red-dot view shown
 * only when isToast is true.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.AccountOption;

import java.util.List;

/**
 * 功能选项宫格：图标、名称，有提示时显示红点
 */
public class AccountOptionAdapter extends CommonBaseAdapter<AccountOption> {

    public AccountOptionAdapter(Context context, List<AccountOption> data) {
        super(context, R.layout.item_account_option, data);
    }

    @Override
    public void convert(ViewHolder holder, AccountOption item, int position) {
        ((ImageView) holder.getView(R.id.iv_option_icon)).setImageResource(item.getIcon());
        ((TextView) holder.getView(R.id.tv_option_name)).setText(item.getName());
        // The dot is set on every bind, so a recycled cell never keeps the dot of the option it
        // showed before; GONE also frees its space.
        holder.getView(R.id.v_option_toast).setVisibility(item.isToast() ? View.VISIBLE : View.GONE);
    }
}
