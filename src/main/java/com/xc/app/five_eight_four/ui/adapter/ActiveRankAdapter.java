/*
 * Renders a leaderboard: each row shows a rank number, a name, a count and a thumbnail loaded by
 * xUtils from the image base address plus the row's photo path. A row is inflated once and reused
 * through a ViewHolder whose fields xUtils injects by id. The first three positions get an orange
 * count, and all others get back the count colors the holder saved when the row was first
 * inflated.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.ActiveSortResponse;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActiveRankAdapter extends BaseAdapter {


    private Context mContext;
    private List<ActiveSortResponse.ResultBean> mData;

    public ActiveRankAdapter(Context mContext, List<ActiveSortResponse.ResultBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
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
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_active_rank, viewGroup, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        ActiveSortResponse.ResultBean resultBean = mData.get(i);
        int rownum = resultBean.getRownum();
        String realName = resultBean.getRealName();
        int count = resultBean.getCount();
        String url = resultBean.getThumbnailPhoto();

        // The rank text comes from the data's rownum, not from the list position, so the number
        // shown follows the order the server gave.
        mHolder.tvRank.setText(String.valueOf(rownum + ""));
        mHolder.tvName.setText(realName);
        // The color is chosen by list position, so rows 0, 1 and 2 are orange whatever their
        // rownum is. The else branch must reset the color, because a recycled row from the top
        // three would otherwise stay orange.
        if (i == 0) {
            mHolder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else if (i == 1) {
            mHolder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else if (i == 2) {
            mHolder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else {
            mHolder.tvNumber.setTextColor(mHolder.defaultNumberColors);
        }
        mHolder.tvNumber.setText(count + "");
        // The image is bound again on every call, so xUtils replaces the picture of a recycled row
        // with the current one.
        x.image().bind(mHolder.ivImg, Settings.DOWNLOAD_IMAGE + url);
        return convertView;
    }

    static class ViewHolder {

        @ViewInject(R.id.iv_head_img)
        ImageView ivImg;
        @ViewInject(R.id.tv_name)
        TextView tvName;
        @ViewInject(R.id.tv_number)
        TextView tvNumber;
        @ViewInject(R.id.tv_rank)
        TextView tvRank;
        /**
         * The layout's default count colors, saved before any orange is applied so reused rows can
         * be reset to them.
         */
        ColorStateList defaultNumberColors;


        public ViewHolder(View convertView) {
            x.view().inject(this, convertView);
            // This must follow inject, because tvNumber stays null until injection fills it.
            defaultNumberColors = tvNumber.getTextColors();
        }
    }
}
