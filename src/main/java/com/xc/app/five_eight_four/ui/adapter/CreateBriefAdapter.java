/*
 * Lists the items of a brief being composed, each row showing a title, an image and up/down
 * buttons. Every call to getView inflates a new row, fills it from the item at that position and
 * wires the buttons to report that position to the BriefItemMoveListener, which does the actual
 * reordering.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.listener.BriefItemMoveListener;
import com.xc.app.five_eight_four.ui.entity.BriefItemInfo;

import java.util.List;

import org.xutils.x;

public class CreateBriefAdapter extends BaseAdapter {
    private Context mContext;
    private int layoutId;
    private List<BriefItemInfo> mData;
    private BriefItemMoveListener briefItemMoveListener;

    public CreateBriefAdapter(Context context, int layoutId, List<BriefItemInfo> mData, BriefItemMoveListener briefItemMoveListener) {
        mContext = context;
        this.layoutId = layoutId;
        this.mData = mData;
        this.briefItemMoveListener = briefItemMoveListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while getItem and getView still index the list directly.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated without a parent and without using convertView, so each row is a fresh view
        // with no recycled state to clear.
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        //找到标题的控件，并赋值
        TextView tvTitle = (TextView) view.findViewById(R.id.item_create_brief_news_title);
        tvTitle.setText(mData.get(position).getTitle());
        //找到图片的控件，并赋值
        ImageView ivHeadImage = (ImageView) view.findViewById(R.id.item_create_brief_news_img);
        // xUtils loads the image named by the item's img value into the view asynchronously.
        x.image().bind(ivHeadImage, mData.get(position).getImg());
        //绑定按钮的监听事件
        //////////////////////给item按钮添加事件////////////////////////
        view.findViewById(R.id.item_create_brief_move_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一项 上移和最后一项下移不调用接口了
                if (position > 0) {
                    briefItemMoveListener.moveItemUp(position);
                }
            }
        });
        view.findViewById(R.id.item_create_brief_move_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is built; with 4 items the down button at
                // position 3 does nothing, so the listener only receives moves it can carry out.
                if (position + 1 != mData.size()) {
                    briefItemMoveListener.moveItemDown(position);
                }
            }
        });
        //返回view
        return view;
    }
}
