/*
 * Reuses the member-selection row layout to list groups by name, with the checkbox hidden on every
 * row.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.http.response.GroupInfoResponse;

import java.util.List;

/**
 * 群聊列表
 */
public class GroupListAdapter extends CommonBaseAdapter<GroupInfoResponse> {

    public GroupListAdapter(Context context, List<GroupInfoResponse> data) {
        super(context, R.layout.item_select_member, data);
    }

    @Override
    public void convert(ViewHolder holder, GroupInfoResponse item, int position) {
        // Hidden on each bind because the shared layout contains a checkbox this list never uses.
        holder.getView(R.id.cb_select).setVisibility(View.GONE);
        ((TextView) holder.getView(R.id.tv_name)).setText(item.getGroupName());
    }
}
