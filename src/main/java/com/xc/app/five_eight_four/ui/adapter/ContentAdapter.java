/*
 * Shows a list of strings in a RecyclerView, one platform single-line text row per string. The
 * list is held by reference, so its current contents decide both the count and each row's text.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<String> mList;
    public ContentAdapter(Context context,List<String> list){
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform simple_list_item_1 layout's root is itself a TextView, which is why
        // ContentViewHolder can cast the whole item view; passing false leaves attaching the row
        // to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        RecyclerView.ViewHolder holder = new ContentViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ContentViewHolder) holder).mTextView.setText(mList.get(position));//每一个条目的数据
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public String getItem(int position) {
        return mList.get(position);
    }
    class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView;
        }
    }
}
