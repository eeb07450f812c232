/*
 * Adapts year and month groups to an ExpandableListView. Each group is one year and each child is
 * one of its month strings. Every month row embeds a SubListView backed by a HistorAdapter, which
 * is cached by group and child position and starts empty. Tapping the month header passes that
 * cached adapter, with its positions, to the registered listener, which loads the entries into it.
 * Tapping an entry opens DetaiCSActivity with the entry id. Tapping the month icon opens
 * MonthlyCseeActivity with "year-month".
 */
package com.xc.app.five_eight_four.ui.cemetery.csee;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.cemetery.csee.cdetails.DetaiCSActivity;
import com.xc.app.five_eight_four.ui.cemetery.csee.cdetails.MonthlyCseeActivity;
import com.xc.app.five_eight_four.ui.widget.xlist.SubListView;
import com.xc.app.five_eight_four.ui.withdraw.history.HistorAdapter;
import com.xc.app.five_eight_four.ui.withdraw.history.ParentEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * description: 父类列表的适配器；
 * 该类主要包含两部分：父类的列表，以及每个父类里面的子列表
 * 子列表使用SubListView
 */
public class YearAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * The list is held by reference as given. A null list yields zero groups in getGroupCount.
     */
    private ArrayList<ParentEntity.YearMonth> mapItems;
    /**
     * The key is "group_child", so group 1, child 2 gives "1_2". The cached adapter is tied to the
     * position, not to the month value.
     */
    private HashMap<String, HistorAdapter> mChildAdapters = new HashMap<String, HistorAdapter>();

    public YearAdapter(Context mContext, ArrayList<ParentEntity.YearMonth> mapItems) {
        this.mContext = mContext;
        this.mapItems = mapItems;
    }

    @Override
    public int getGroupCount() {
        return (mapItems != null) ? mapItems.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose month list is null reports no children.
        return (mapItems.get(groupPosition).getMonth() != null) ? mapItems.get(groupPosition).getMonth().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mapItems.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false to match.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;

        if (convertView == null) {
            // Inflating with a null root discards the layout_ attributes of the item's root view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_group_item, null);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // Binds on every call, so a recycled view always shows the current group's year.
        groupHolder.update(mapItems.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return mapItems.get(groupPosition).getMonth().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String child = getChild(groupPosition, childPosition);


        // Each month row keeps one HistorAdapter, so its loaded entries survive a rebind, for
        // example after scrolling or a redraw.
        String adapterKey = groupPosition + "_" + childPosition;
        // Reuses the adapter for this position if one exists, so entries loaded earlier reappear
        // when the row is rebuilt.
        HistorAdapter cachedAdapter = mChildAdapters.get(adapterKey);
        if (cachedAdapter == null) {
            cachedAdapter = new HistorAdapter(mContext);
            mChildAdapters.put(adapterKey, cachedAdapter);
        }
        final HistorAdapter historAdapter = cachedAdapter;

        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.child_group_item, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Set again on each bind, so a recycled view reports its current positions and adapter.
        holder.child_GroupRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //这里需要将子列表的适配器对象传递到页面，因为子列表中的数据暂时未加载到界面待用户点击的时候才会瞬间去执行获取
                mTreeViewClickListener.onClickPosition(historAdapter, groupPosition, childPosition);
            }
        });

        holder.update(mapItems.get(groupPosition).getYear(),child);
        // Attaches the cached adapter to the embedded list. It stays empty until the listener's
        // request fills it.
        holder.mListView.setAdapter(historAdapter);
        holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(mContext, DetaiCSActivity.class);
                // Indexes the adapter's current entries with the tapped item index and passes that
                // entry's id as "DetaiCSOrderStr".
                intent.putExtra("DetaiCSOrderStr",historAdapter.mChilds.get(i).getId());
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable. Taps inside a month row are handled by the listeners
        // set on its inner views.
        return false;
    }


    /**
     * Shows a group's year followed by the character "年".
     */
    class GroupHolder {
        private TextView parentGroupTV;

        public GroupHolder(View view) {
            parentGroupTV = (TextView) view.findViewById(R.id.parentGroupTV);
        }

        public void update(ParentEntity.YearMonth groupName) {
            parentGroupTV.setText(groupName.getYear() + "年");
        }

    }

    /**
     * Holds a month row's label, icon, header layout and embedded list, found once per inflated
     * row.
     */
    class ChildHolder {
        private TextView ChildTV;
        private ImageView year_monthIV;
        public RelativeLayout child_GroupRL;

        public SubListView mListView;

        public ChildHolder(View view) {
            ChildTV = (TextView) view.findViewById(R.id.childGroupTV);
            year_monthIV =  view.findViewById(R.id.year_monthIV);
            child_GroupRL = (RelativeLayout) view.findViewById(R.id.child_GroupRL);
            mListView = (SubListView) view.findViewById(R.id.childListView);
        }

        /**
         * Shows the month followed by "月" and re-registers the icon tap with this row's year and
         * month, joined as "year-month".
         */
        public void update(final String year, final String month) {
            ChildTV.setText(month + "月");

            year_monthIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, MonthlyCseeActivity.class);
                    intent.putExtra("yearMonth",year+"-"+month);
                    mContext.startActivity(intent);
                }
            });

        }

    }

    /**
     * Lets the hosting screen load a month's entries into the adapter passed with the tapped group
     * and child positions.
     */
    public interface OnChildTreeViewClickListener {
        void onClickPosition(HistorAdapter adapter, int groupPosition, int childPosition);
    }

    public void setOnChildTreeViewClickListener(OnChildTreeViewClickListener listener) {
        mTreeViewClickListener = listener;
    }

    /**
     * Null until setOnChildTreeViewClickListener is called.
     */
    private OnChildTreeViewClickListener mTreeViewClickListener;

    /**
     * Builds a new ExpandableListView sized from the parent_expandable_list_height dimension, with
     * no dividers and no group indicator.
     */
    public ExpandableListView getExpandableListView() {

        ExpandableListView expandableListView = new ExpandableListView(mContext);

        AbsListView.LayoutParams expandParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) mContext.getResources().getDimension(R.dimen.parent_expandable_list_height));

        expandableListView.setLayoutParams(expandParams);
        expandableListView.setDividerHeight(0);
        expandableListView.setChildDivider(null);
        expandableListView.setGroupIndicator(null);

        return expandableListView;
    }

}
