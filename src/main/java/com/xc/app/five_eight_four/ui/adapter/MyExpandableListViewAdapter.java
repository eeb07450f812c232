/*
 * Shows family members as groups in an ExpandableListView, with each group's children taken from
 * that member's getChildren() list and one name per row. Group rows and child rows both reuse
 * convertView. On first inflation a holder of the name and checkbox views is created and stored as
 * the view's tag, then read back whenever the view is reused. Groups and children are looked up by
 * position in the public list on every call.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.FamilyMember;

import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    //外部传值
    public List<FamilyMember>  familyMemberSpoueList;
    private Context mContext;
    public MyExpandableListViewAdapter(List<FamilyMember> familyMemberSpoueList,Context mContext){
        this.familyMemberSpoueList=familyMemberSpoueList;
       this.mContext=mContext;
    }
    @Override
    public int getGroupCount() {
        return familyMemberSpoueList.size();
    }//有多少个数据
    @Override
    public int getChildrenCount(int groupPosition) {
        return familyMemberSpoueList.get(groupPosition).getChildren().size();
    }//每一个对象中的配偶
    @Override
    public Object getGroup(int groupPosition) {
        return familyMemberSpoueList.get(groupPosition);
    }//按位置取出对应的组对象
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return familyMemberSpoueList.get(groupPosition).getChildren().get(childPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }//返回的id

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Group and child ids are plain positions, and hasStableIds returns false, so an id does not
     * follow a member when the list changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder1;
        // Views are inflated and looked up only once per new row. The tag carries the holder, so a
        // recycled row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_disconnect_spouse_iten
                    , parent, false);
            holder1 = new GroupViewHolder();
            holder1.name1 = (TextView) convertView.findViewById(R.id.name1);
            holder1.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder1);
        } else {
            holder1 = (GroupViewHolder) convertView.getTag();
        }
        //对应的名字
        holder1.name1.setText(familyMemberSpoueList.get(groupPosition).getMemberName());
        return convertView;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_disconnect_spouse_iten2,
                    parent, false);
            holder = new ChildViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.cb1 = (CheckBox) convertView.findViewById(R.id.cb1);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The child is read by both positions on every bind, so the group's children list must
        // still hold childPosition.
        holder.name.setText(familyMemberSpoueList.get(groupPosition).getChildren().get(childPosition).getMemberName());
        return convertView;    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    /**
     * Holder for the group row, stored as the row view's tag.
     */
    class GroupViewHolder {
        TextView name1;
        CheckBox cb;
    }
    /**
     * Holder for the child row, stored as the row view's tag.
     */
    class ChildViewHolder {
        TextView name;
        CheckBox cb1;
    }

}
