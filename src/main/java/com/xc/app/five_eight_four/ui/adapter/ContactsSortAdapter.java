/*
 * Shows contacts grouped by letter, with a letter header above the first contact of each group and
 * a state label for each contact. A section is simply the first character of a contact's sort key.
 * getSectionForPosition reads that character, and getPositionForSection scans for the first row
 * whose upper-cased key starts with it. The list is expected to be sorted by key already, and
 * updatemDataView swaps in a new list and redraws.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.http.response.ContactsDataResponse;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContactsSortAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<ContactsDataResponse> mData = null;

    public ContactsSortAdapter(Context mContext, List<ContactsDataResponse> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up after the next
     * notify.
     */
    public void updatemDataView(List<ContactsDataResponse> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ContactsDataResponse response = mData.get(i);
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_sort_contacts, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // A row is the first of its group exactly when the scan for its section returns its own
        // position. For keys A, A, B, headers appear on rows 0 and 2.
        int section = getSectionForPosition(i);// 当前记录的首字母
        if (i == getPositionForSection(section)) {
            // 该分组的第一条记录显示首字母条
            mHolder.tvLetter.setVisibility(View.VISIBLE);
            mHolder.tvLetter.setText(response.getSortKey());
        } else {
            mHolder.tvLetter.setVisibility(View.GONE);
        }
        mHolder.tvTitle.setText(response.getName());
        // States 1 and 2 store the user id in the title's tag and state 3 stores the phone number,
        // so code that reads the tag gets an id or a number depending on the state.
        switch (response.getState()) {
            case 1:
                mHolder.tvState.setText("已添加");
                mHolder.tvTitle.setTag(response.getUserId());
                mHolder.tvState.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                mHolder.tvState.setTextColor(Color.BLACK);
                break;
            case 2:
                mHolder.tvState.setText("添加");
                mHolder.tvTitle.setTag(response.getUserId());
                break;
            case 3:
                mHolder.tvState.setText("邀请");
                mHolder.tvTitle.setTag(response.getPhoneNumber());
                mHolder.tvState.setBackgroundColor(mContext.getResources().getColor(R.color.green));
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.title)
        TextView tvTitle;
        @ViewInject(R.id.catalog)
        TextView tvLetter;
        @ViewInject(R.id.tv_state)
        TextView tvState;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    @Override
    public Object[] getSections() {
        // Returns an empty array. Grouping here depends only on the two lookup methods below.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int i) {
        for (int j = 0; j < getCount(); j++) {
            String sortString = mData.get(j).getSortKey();
            char firstChar = sortString.toUpperCase().charAt(0);
            if (firstChar == i) {
                return j;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Returns the character's code widened to int, so the key "Bob" gives 66, which is what
        // getPositionForSection compares against.
        return mData.get(i).getSortKey().charAt(0);
    }

    //获取首字母，非英文字母返回#
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }
}
