/*
 * Fills each row of the member search list with a name and invites that member when the row is
 * tapped, through the InviteMemberActivity that owns the list. The checkbox in the shared row
 * layout is hidden because this list acts on a tap instead of collecting selections.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.activity.InviteMemberActivity;
import com.xc.app.five_eight_four.ui.entity.SearchMemberResult;

import java.util.List;

/**
 * 邀请成员的搜索结果：点击一行即邀请该成员
 */
public class SearchMemberAdapter extends CommonBaseAdapter<SearchMemberResult> {

    private final InviteMemberActivity activity;

    /**
     * Takes the concrete InviteMemberActivity rather than a plain Context so that row clicks can
     * call its getInvite.
     */
    public SearchMemberAdapter(InviteMemberActivity activity, List<SearchMemberResult> data) {
        super(activity, R.layout.item_select_member, data);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, final SearchMemberResult item, int position) {
        holder.getView(R.id.cb_select).setVisibility(View.GONE);
        TextView tvName = holder.getView(R.id.tv_name);
        // Falls back to getName only when getRealName is null; an empty real name is still shown
        // as it is.
        tvName.setText(item.getRealName() != null ? item.getRealName() : item.getName());
        // The listener is set again on every bind, so a recycled row always invites the item it
        // now shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getInvite(item);
            }
        });
    }
}
