/*
 * Lists group members by name, each with a checkbox. Ticked ids are kept in selected, and every
 * change posts a copy of the full selection as SelectGroupMember on the default EventBus.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.event.SelectGroupMember;
import com.xc.app.five_eight_four.http.response.GroupMemberResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 可勾选的群成员列表（删除群成员）：每次勾选发出全部选中的成员id
 */
public class GroupMemberListAdapter extends CommonBaseAdapter<GroupMemberResponse.ResultBean> {

    /**
     * Ticks are stored here and each row is rebuilt from this list, so a ticked member stays
     * ticked after scrolling.
     */
    private final List<String> selected = new ArrayList<>();

    public GroupMemberListAdapter(Context context, List<GroupMemberResponse.ResultBean> data) {
        super(context, R.layout.item_select_member, data);
    }

    @Override
    public void convert(ViewHolder holder, GroupMemberResponse.ResultBean item, int position) {
        ((TextView) holder.getView(R.id.tv_name)).setText(item.getName());
        CheckBox cbSelect = holder.getView(R.id.cb_select);
        // The old listener is removed before setChecked, so restoring this row's state neither
        // posts a stray event nor changes another member's entry.
        cbSelect.setOnCheckedChangeListener(null);
        final String id = String.valueOf(item.getId());
        cbSelect.setChecked(selected.contains(id));
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selected.add(id);
                } else {
                    selected.remove(id);
                }
                EventBus.getDefault().post(new SelectGroupMember(new ArrayList<>(selected)));
            }
        });
    }
}
