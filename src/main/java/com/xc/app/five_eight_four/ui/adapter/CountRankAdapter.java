/*
 * Fills one row of a contribution ranking list, writing the rank number, user name and count of
 * each result entry into three text views found by id in the row layout.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.ContributeCountRank;

import java.util.List;

/**
 * 排行榜适配器
 **/
public class CountRankAdapter extends CommonBaseAdapter<ContributeCountRank.ResultBean> {

    public CountRankAdapter(Context context, int layoutId, List<ContributeCountRank.ResultBean> mDatas) {
        super(context, layoutId, mDatas);

    }

    @Override
    public void convert(ViewHolder holder, ContributeCountRank.ResultBean resultBean, int position) {
        //获取控件
        TextView tvCountRank = holder.getView(R.id.item_count_rank);
        TextView tvNickName = holder.getView(R.id.item_count_nick_name);
        TextView tvCount = holder.getView(R.id.item_count_count);
        //添加数据
        tvCountRank.setText(String.valueOf(resultBean.getRownum()));
        tvNickName.setText(String.valueOf(resultBean.getUsername()));
        tvCount.setText(String.valueOf(resultBean.getCount()));
    }


}
