/*
 * Expandable list adapter whose groups are month strings. Under every group it lists the same
 * shared mChilds records. Group rows use child_group_item and show the month text. Child rows
 * reuse the transaction row layout but fill only the name field, showing the record's toString()
 * in a cyan colour. Both lists are public fields that the caller fills.
 */
package com.xc.app.five_eight_four.ui.withdraw.history;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;

import java.util.ArrayList;

public class MonthAdapter extends BaseExpandableListAdapter {

	/**
	 * One list shared by all groups: getChildrenCount ignores groupPosition, so every month shows
	 * the same records.
	 */
	public ArrayList<ChildEntity.THistor> mChilds = new ArrayList<ChildEntity.THistor>();
	public ArrayList<String> month = new ArrayList<String>();
	private Context mContext;
	private YearAdapter.OnChildTreeViewClickListener mTreeViewClickListener;

	public MonthAdapter(Context context, YearAdapter.OnChildTreeViewClickListener l) {
		this.mContext = context;
		mTreeViewClickListener = l;
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		if (mChilds != null && mChilds.size() > 0) {
			return mChilds.get(childPosition).toString();
		}
		return null;

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Ignores groupPosition and returns zero for a null list, so a group with no data expands
		// to nothing.
		return mChilds != null ? mChilds.size() : 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.child_child_item, null);
			holder = new ChildHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// getChild returns text, so ChildHolder binds a String instead of a THistor.
		holder.update(getChild(groupPosition, childPosition));

		return convertView;
	}

	@Override
	public int getGroupCount() {
		return month != null ? month.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Only a null or empty list is guarded. The list asks only for positions below
		// getGroupCount, so an index into a non-empty list stays in range.
		if (month != null && month.size() > 0) {
			return month.get(groupPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.child_group_item, null);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.update(month.get(groupPosition));

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are reported as not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list's child-click callback fire for these rows.
		return true;
	}

	class GroupHolder {
		private TextView childGroupTV;

		public GroupHolder(View convertView) {
			childGroupTV = (TextView) convertView.findViewById(R.id.childGroupTV);
		}

		public void update(String group) {
			childGroupTV.setText(group);
		}
	}

	class ChildHolder {
		private TextView childChildTV;

		public ChildHolder(View convertView) {
			childChildTV = (TextView) convertView.findViewById(R.id.childChildTV_name);
		}

		public void update(String child) {
			childChildTV.setText(child);
			// Color.parseColor reads the #RRGGBB form, so this sets a fixed opaque cyan on every
			// child row.
			childChildTV.setTextColor(Color.parseColor("#00ffff"));
		}
	}
}
