/*
 * Lists the children of a family tree member, each with a checkbox. The selection is kept in each
 * ChildrenBean's child flag rather than in the adapter. Tapping the checkbox copies its new state
 * into the bean, and tapping the row container flips the flag. Both then refresh the list, so
 * every checkbox is redrawn from its bean.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.FamilyTreeUserInfor;

import java.util.List;

public class ChooseChildAdapter extends CommonBaseAdapter<FamilyTreeUserInfor.ChildrenBean> {

    public ChooseChildAdapter(Context mContext,
                              int layoutId, List datas) {
        super(mContext, layoutId, datas);
    }

    public interface AdapterClick {
        void AdapterCliick(View v, String contentUrl);
    }

    public ChooseChildAdapter.AdapterClick adapterClick;

    public void setAdapterClick(ChooseChildAdapter.AdapterClick adapterClick) {
        this.adapterClick = adapterClick;
    }

    @Override
    public void convert(ViewHolder holder, final FamilyTreeUserInfor.ChildrenBean bean, int position) {
        TextView textView = holder.getView(R.id.tv_name);
        textView.setText(bean.getChildName());
        final CheckBox checkBox = holder.getView(R.id.chec_cb);
        // The box is set from the bean on every bind, so a recycled row shows the current child's
        // flag and not the previous one.
        checkBox.setChecked(bean.isChildFlag());
        LinearLayout ll = holder.getView(R.id.ll);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled itself by the time onClick runs, so isChecked
                // gives the new value.
                bean.setChildFlag(checkBox.isChecked());
                ChooseChildAdapter.this.notifyDataSetChanged();
            }
        });
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The container toggles the bean's flag, not the box, so a false flag becomes true
                // and the refresh then ticks the box.
                bean.setChildFlag(!bean.isChildFlag());
                ChooseChildAdapter.this.notifyDataSetChanged();

            }
        });

    }


}
