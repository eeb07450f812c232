/*
 * Drives a two-level expandable list in which each group is a year entry and each child is one of
 * its month strings. Each month row embeds a SubListView whose HistorAdapter is created once per
 * group/child position and cached in mChildAdapters, so rebinding a row reuses the same adapter. A
 * tap on a month header passes that cached adapter and the positions to the listener given to
 * setOnChildTreeViewClickListener, which must be set before the first tap. A tap on a row inside
 * the embedded list opens OrderDetailsActivity for that row.
 */
package com.xc.app.five_eight_four.ui.withdraw.history;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.widget.xlist.SubListView;

import java.util.ArrayList;
import java.util.HashMap;

public class YearAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private OnChildTreeViewClickListener mTreeViewClickListener;
    /**
     * Year entries, each with its own list of month strings; may be null, in which case
     * getGroupCount reports no groups.
     */
    private ArrayList<ParentEntity.YearMonth> mapItems;
    /**
     * Keyed by position as "group_child", so group 1, child 3 maps to "1_3". Entries are never
     * removed, so if mapItems changes, the adapter cached for a key stays with whatever item is at
     * that position.
     */
    private HashMap<String, HistorAdapter> mChildAdapters = new HashMap<String, HistorAdapter>();

    /**
     * Receives the month's cached adapter together with the group and child positions, so the
     * caller can load rows into that adapter.
     */
    public interface OnChildTreeViewClickListener {
        void onClickPosition(HistorAdapter historAdapter, int i, int i2);
    }

    public YearAdapter(Context context, ArrayList<ParentEntity.YearMonth> arrayList) {
        this.mContext = context;
        this.mapItems = arrayList;
    }

    public long getChildId(int i, int i2) {
        return (long) i2;
    }

    /**
     * A year with a null month list counts as having zero children, so getChild is never asked for
     * its months.
     */
    public int getChildrenCount(int i) {
        return this.mapItems.get(i).getMonth() != null ? this.mapItems.get(i).getMonth().size() : 0;
    }

    public View getChildView(final int i, final int i2, boolean z, View view, final ViewGroup viewGroup) {
        String str = (String) getChild(i, i2);
        // The key must match the format used by every lookup, or a fresh empty adapter would be
        // created and the rows loaded into the old one would vanish.
        String adapterKey = i + "_" + i2;
        HistorAdapter cachedAdapter = this.mChildAdapters.get(adapterKey);
        if (cachedAdapter == null) {
            cachedAdapter = new HistorAdapter(this.mContext);
            this.mChildAdapters.put(adapterKey, cachedAdapter);
        }
        final HistorAdapter historAdapter = cachedAdapter;
        ChildHolder childHolder;
        // A recycled row already carries its ChildHolder in the tag, so the views are looked up
        // only when the row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.child_group_item, null);
            childHolder = new ChildHolder(view);
            view.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) view.getTag();
        }
        // Both listeners are replaced on every bind, because a recycled row may have shown another
        // position and would otherwise report that position's adapter.
        childHolder.child_GroupRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                YearAdapter.this.mTreeViewClickListener.onClickPosition(historAdapter, i, i2);
            }
        });
        childHolder.update(str);
        childHolder.mListView.setAdapter(historAdapter);
        childHolder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                Intent intent = new Intent(YearAdapter.this.mContext, OrderDetailsActivity.class);
                // Here i is the tapped row inside the embedded list, shadowing the group position,
                // and it indexes that month's HistorAdapter.mChilds.
                intent.putExtra("orderId", historAdapter.mChilds.get(i).getId());
                intent.putExtra("tableType", historAdapter.mChilds.get(i).getTableType());
                YearAdapter.this.mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Relies on the month list being non-null, which getChildrenCount guarantees by reporting zero
     * children for a null list.
     */
    public String getChild(int i, int i2) {
        return (String) ((ParentEntity.YearMonth) this.mapItems.get(i)).getMonth().get(i2);
    }

    public long getGroupId(int i) {
        return (long) i;
    }

    public int getGroupCount() {
        return this.mapItems != null ? this.mapItems.size() : 0;
    }

    public View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.parent_group_item, null);
            groupHolder = new GroupHolder(view);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }
        groupHolder.update(this.mapItems.get(i));
        return view;
    }

    public Object getGroup(int i) {
        return this.mapItems.get(i);
    }

    /**
     * Ids are plain positions, so they cannot stay stable across data changes.
     */
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are not selectable, so clicks reach the code only through the explicit listeners
     * set in getChildView.
     */
    public boolean isChildSelectable(int i, int i2) {
        return false;
    }

    /**
     * Builds a standalone ExpandableListView, full width and with its height taken from the
     * parent_expandable_list_height dimension, with dividers and the group indicator removed.
     */
    public ExpandableListView getExpandableListView() {
        ExpandableListView expandableListView = new ExpandableListView(this.mContext);
        expandableListView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) this.mContext.getResources().getDimension(R.dimen.parent_expandable_list_height)));
        expandableListView.setDividerHeight(0);
        expandableListView.setChildDivider(null);
        expandableListView.setGroupIndicator(null);
        return expandableListView;
    }

    public void setOnChildTreeViewClickListener(OnChildTreeViewClickListener onChildTreeViewClickListener) {
        this.mTreeViewClickListener = onChildTreeViewClickListener;
    }

    class ChildHolder {
        public RelativeLayout child_GroupRL;
        private TextView ChildTV;
        public SubListView mListView;

        public ChildHolder(View view) {
            this.ChildTV = (TextView) view.findViewById(R.id.childGroupTV);
            this.child_GroupRL = (RelativeLayout) view.findViewById(R.id.child_GroupRL);
            this.mListView = (SubListView) view.findViewById(R.id.childListView);
        }

        public void update(String str) {
            // Appends the month character after the stored month text.
            this.ChildTV.setText(str + "月");
        }
    }

    class GroupHolder {
        private TextView parentGroupTV;

        public GroupHolder(View view) {
            this.parentGroupTV = (TextView) view.findViewById(R.id.parentGroupTV);
        }

        public void update(ParentEntity.YearMonth yearMonth) {
            // Appends the year character after the entry's year.
            this.parentGroupTV.setText(yearMonth.getYear() + "年");
        }
    }
}
