/*
 * Shows contacts by remark, or by nickname when the remark is empty, with a checkbox visible only
 * for list types 1 and 3. Ticked user ids are kept in selected, and after each change a copy of
 * the whole list is posted on the default EventBus as SelectGroupMember. Contacts whose own type
 * is -1 appear ticked and disabled but never enter selected.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.event.SelectGroupMember;
import com.xc.app.five_eight_four.ui.entity.SearchResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录好友列表：发起群聊（type 1）与添加好友入群（type 3）时可勾选，已在群中的（type -1）不可选；
 * 每次勾选发出全部选中的用户id
 */
public class FriendsSortAdapter extends CommonBaseAdapter<SearchResult> {

    private final int type;
    /**
     * User ids as strings; checkbox state is rebuilt from this list on every bind, so ticks
     * survive row recycling.
     */
    private final List<String> selected = new ArrayList<>();

    public FriendsSortAdapter(Context context, List<SearchResult> data, int type) {
        super(context, R.layout.item_select_member, data);
        this.type = type;
    }

    @Override
    public void convert(ViewHolder holder, final SearchResult item, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setText(TextUtils.isEmpty(item.getRemark()) ? item.getNickname() : item.getRemark());
        CheckBox cbSelect = holder.getView(R.id.cb_select);
        // Cleared before setChecked so that restoring a recycled row's state does not fire the
        // previous row's listener and change another user's selection.
        cbSelect.setOnCheckedChangeListener(null);
        cbSelect.setVisibility(type == 1 || type == 3 ? View.VISIBLE : View.GONE);
        final String userId = String.valueOf(item.getUserId());
        cbSelect.setEnabled(item.getType() != -1);
        cbSelect.setChecked(item.getType() == -1 || selected.contains(userId));
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selected.add(userId);
                } else {
                    selected.remove(userId);
                }
                // A copy is posted so receivers are unaffected by later ticks.
                EventBus.getDefault().post(new SelectGroupMember(new ArrayList<>(selected)));
            }
        });
    }
}
