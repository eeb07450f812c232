/*
 * Lists group members in the selection layout with the checkbox hidden, turning two marker entries
 * into action cells.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.http.response.GroupMemberResponse;

import java.util.List;

/**
 * 群设置中的成员格子：id -1 为添加（+），-2 为删除（-），其余显示成员名
 */
public class GroupMemberAdapter extends CommonBaseAdapter<GroupMemberResponse.ResultBean> {

    public GroupMemberAdapter(Context context, List<GroupMemberResponse.ResultBean> data) {
        super(context, R.layout.item_select_member, data);
    }

    @Override
    public void convert(ViewHolder holder, GroupMemberResponse.ResultBean item, int position) {
        holder.getView(R.id.cb_select).setVisibility(View.GONE);
        TextView tvName = holder.getView(R.id.tv_name);
        // Id -1 shows "+" and id -2 shows "-"; any other id shows the member's name.
        tvName.setText(item.getId() == -1 ? "+" : item.getId() == -2 ? "-" : item.getName());
    }
}
