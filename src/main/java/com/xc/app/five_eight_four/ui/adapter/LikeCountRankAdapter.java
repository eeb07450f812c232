/*
 * Binds each ranking entry into the layout the caller chooses: rank number, title, date, like
 * count, and an image that xUtils loads from the entry's path.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.LikeCountRank;

import java.util.List;

import org.xutils.x;

/**
 * 点赞排行榜适配器
 */
public class LikeCountRankAdapter extends CommonBaseAdapter<LikeCountRank.ResultBean> {

    /**
     * The layout id is a parameter, so any layout passed in must contain all five view ids read in
     * convert.
     */
    public LikeCountRankAdapter(Context context, int layoutId, List<LikeCountRank.ResultBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, LikeCountRank.ResultBean item, int position) {
        TextView tvRank = holder.getView(R.id.item_like_count_rank);
        TextView tvTitle = holder.getView(R.id.item_like_count_news_title);
        TextView tvTime = holder.getView(R.id.item_like_count_news_time);
        TextView tvLikeCount = holder.getView(R.id.item_like_count);
        ImageView ivImg = holder.getView(R.id.item_like_count_news_img);

        // The rank is turned into text first, because setText with an int would look it up as a
        // resource id.
        tvRank.setText(String.valueOf(item.getRownum()));
        tvTitle.setText(item.getSubject());
        tvTime.setText(item.getDate());
        tvLikeCount.setText("点赞数： " + item.getLikeCount());
        x.image().bind(ivImg, item.getImg_path());
    }
}
