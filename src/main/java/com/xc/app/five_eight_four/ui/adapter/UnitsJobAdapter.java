/*
 * Feeds an expandable list from a BusinessCard. Each group is one entry of getCompanys, shown as
 * its company name, and the group's children are that company's duties, shown as duty names. Group
 * and child rows are recycled through tag-stored holders, and child rows cannot be selected.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.BusinessCard;
import com.xc.app.five_eight_four.ui.entity.Job;
import com.xc.app.five_eight_four.ui.entity.JobInfo;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UnitsJobAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private BusinessCard mData;

    public UnitsJobAdapter(Context context, BusinessCard data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getGroupCount() {
        // The card and its company list must not be null, since every count and lookup walks
        // through them.
        return mData.getCompanys().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.getCompanys().get(groupPosition).getDutys().size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.getCompanys().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.getCompanys().get(groupPosition).getDutys().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since they are just the index within a group.
        // hasStableIds returning false fits this.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_unit_job_title, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The group object is cast to JobInfo, so the company list must hold JobInfo entries.
        final String companyName = ((JobInfo) getGroup(groupPosition)).getCompanyName();

        holder.unit.setText(companyName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_unit_job_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Each duty entry is cast to Job to read its name.
        String job = ((Job) getChild(groupPosition, childPosition)).getDutyName();

        holder.job.setText(job);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps child rows from being selected or clicked.
        return false;
    }

    static class GroupViewHolder {
        @ViewInject(R.id.title)
        TextView unit;

        public GroupViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    static class ChildViewHolder {
        @ViewInject(R.id.content)
        TextView job;

        public ChildViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

}
