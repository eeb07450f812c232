/*
 * Backs an expandable friends list with exactly two groups: group 0 lists received friend requests
 * (CheckInfo), and group 1 lists Result2Bean entries shown as sent or addable. Each group header
 * shows a count and an arrow whose icon comes from two flags, which the caller sets with
 * groupPosition and clears with cancelPosition. Accepting a request posts an AcceptFriend event on
 * the default EventBus with the request id instead of changing data here. Child views of both
 * groups share one layout and holder, so each bind resets what the other group may have left on a
 * recycled view.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.event.AcceptFriend;
import com.xc.app.five_eight_four.http.response.AcceptFriendResponse;
import com.xc.app.five_eight_four.ui.entity.CheckInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Desc : 可扩展列表视图的适配器
 */
public class ExpandFriendAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Header titles by group index; at least two entries are needed because getGroupCount is fixed
     * at two.
     */
    private String[] groups;
    private List<CheckInfo> mData;
    private List<AcceptFriendResponse.Result2Bean> mData2;
    /**
     * Expansion flags for group 0 and group 1, read only when drawing the header arrow.
     */
    private boolean position1 = false;
    private boolean position2 = false;
    /**
     * The number shown before the slash in group 0's header; updated through getAcceptCount.
     */
    private int acceptnum;

    public ExpandFriendAdapter(Context mContext, String[] groups, List<CheckInfo> mData, List<AcceptFriendResponse.Result2Bean> mData2, int acceptnum) {
        this.mContext = mContext;
        this.groups = groups;
        this.mData = mData;
        this.mData2 = mData2;
        this.acceptnum = acceptnum;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any group index other than 0 maps to the second list.
        if (groupPosition == 0) {
            return mData.size();
        } else {
            return mData2.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return mData.get(childPosition);
        } else {
            return mData2.get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandfriendgroup, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The flags are not tied to the list's own expansion state, so the arrow is right only if
        // the caller keeps them in step and the headers are redrawn.
        if (groupPosition == 0 && position1) {
            holder.imageView.setImageResource(R.mipmap.ic_expand);
        } else if (groupPosition == 1 && position2) {
            holder.imageView.setImageResource(R.mipmap.ic_expand);
        } else {
            holder.imageView.setImageResource(R.mipmap.ic_noexpand);
        }
        holder.tv_groupname.setText(groups[groupPosition]);

        if (groupPosition == 0) {
            // Group 0 shows accepted over total, so acceptnum 3 with 5 requests gives "3/5"; group
            // 1 shows only its size.
            holder.tv_waitnum.setText(acceptnum + "/" + mData.size());
        } else {
            holder.tv_waitnum.setText(mData2.size() + "");
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wait_check, parent, false);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        if (groupPosition == 0) {
            final CheckInfo data = mData.get(childPosition);

            x.image().bind(holder.ivHeadImage, data.getPhoto());

            holder.tvNickname.setText(data.getNickname());
            holder.tvRemark.setText(data.getRemark());

            // State 1 shows an added label with clicks turned off; state 2 shows an accept button.
            switch (data.getState()) {
                case 1:
                    holder.tvState.setText("已添加");
                    holder.tvState.setClickable(false);
                    break;
                case 2:
                    holder.tvState.setText("接受");

                    holder.tvState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The event carries the request's id, and EventBus subscribers handle
                            // the accept.
                            EventBus.getDefault().post(new AcceptFriend(data.getId()));
                        }
                    });
                    break;
            }
        } else {
            AcceptFriendResponse.Result2Bean data = mData2.get(childPosition);

            x.image().bind(holder.ivHeadImage, data.getPhoto());

            holder.tvNickname.setText(data.getNickname());
            holder.tvRemark.setText("");
            // Clears any accept listener left on this recycled view from a group-0 bind.
            holder.tvState.setOnClickListener(null);
            holder.tvState.setClickable(false);

            // State 1 shows as already sent; any other value shows the add label, with no click
            // action attached.
            if (data.getState() == 1) {
                holder.tvState.setText("已发送");
            } else {
                holder.tvState.setText("添加");
            }
        }

        return convertView;

    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Sets an arrow flag: index 0 marks group 0 and any other index marks group 1; cancelPosition
     * clears the flags the same way.
     */
    public void groupPosition(int i) {
        if (i == 0) {
            position1 = true;
        } else {
            position2 = true;
        }
    }

    public void cancelPosition(int i) {
        if (i == 0) {
            position1 = false;
        } else {
            position2 = false;
        }
    }

    /**
     * Despite the name, this sets the accepted count, and the header shows it on its next redraw.
     */
    public void getAcceptCount(int i) {
        acceptnum = i;
    }


    static class ViewHolder {
        @ViewInject(R.id.eplv_row)
        ImageView imageView;
        @ViewInject(R.id.tv_groupname)
        TextView tv_groupname;
        @ViewInject(R.id.tv_waitnum)
        TextView tv_waitnum;

        public ViewHolder(View convertView) {
            x.view().inject(this, convertView);
        }
    }

    static class ViewHolder2 {
        @ViewInject(R.id.iv_head_image)
        private ImageView ivHeadImage;
        @ViewInject(R.id.tv_nickname)
        private TextView tvNickname;
        @ViewInject(R.id.tv_remark)
        private TextView tvRemark;
        @ViewInject(R.id.tv_state)
        private TextView tvState;

        public ViewHolder2(View convertView) {
            x.view().inject(this, convertView);
        }
    }


}
