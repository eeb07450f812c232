/*
 * Feeds a list view with pending check entries taken from one CheckListResponse. getCount exposes
 * the result list only when the response reports success. getView recycles rows through a
 * ViewHolder stored as each row's tag, and fills in the avatar, nickname, remark and a state
 * label.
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
import com.xc.app.five_eight_four.http.response.CheckListResponse;
import com.xc.app.five_eight_four.ui.entity.CheckInfo;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WaitCheckListAdapter extends BaseAdapter {

    private Context mContext;
    private CheckListResponse mData;

    public WaitCheckListAdapter(Context context, CheckListResponse response) {
        mContext = context;
        mData = response;
    }

    @Override
    public int getCount() {
        // When isState() is false the adapter reports zero rows, so no row is requested from
        // getView.
        return mData.isState() ? mData.getResult().size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return mData.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // attached as the tag; recycled rows then skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wait_check, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each result entry is cast to CheckInfo, so the response list must hold only that type.
        CheckInfo info = (CheckInfo) mData.getResult().get(position);
        x.image().bind(holder.ivHeadImage, info.getPhoto());
        holder.tvNickname.setText(info.getNickname());
        holder.tvRemark.setText(info.getRemark());
        // State 1 and state 2 each get their own label, and any other value clears the text.
        // Clearing matters because a recycled row may still show the previous entry's label.
        switch (info.getState()) {
            case 1:
                holder.tvState.setText("已添加");
                break;
            case 2:
                holder.tvState.setText("接受");
                break;
            default:
                holder.tvState.setText("");
                break;
        }
        return convertView;
    }

    static class ViewHolder {

        @ViewInject(R.id.iv_head_image)
        private ImageView ivHeadImage;

        @ViewInject(R.id.tv_nickname)
        private TextView tvNickname;

        @ViewInject(R.id.tv_remark)
        private TextView tvRemark;

        @ViewInject(R.id.tv_state)
        private TextView tvState;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }

    }
}
