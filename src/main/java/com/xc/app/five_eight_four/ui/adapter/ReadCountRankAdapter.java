/*
 * Fills the rows of a read-count ranking from ReadCountRank.ResultBean items. convert receives a
 * row holder and its item, looks up the views by id, and binds the rank, subject, date, read count
 * and image.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.ReadCountRank;

import java.util.List;

import org.xutils.x;

public class ReadCountRankAdapter extends CommonBaseAdapter<ReadCountRank.ResultBean>{
	public ReadCountRankAdapter(Context context, int layoutId, List<ReadCountRank.ResultBean> mData) {
		super(context, layoutId, mData);
	}

	@Override
	public void convert(ViewHolder holder, ReadCountRank.ResultBean item, int positon) {
		TextView tvRank = holder.getView(R.id.item_read_count_rank);
		TextView tvTitle = holder.getView(R.id.item_read_count_news_title);
		TextView tvTime = holder.getView(R.id.item_read_count_news_time);
		TextView tvReadCount = holder.getView(R.id.item_read_count);
		ImageView ivImg = holder.getView(R.id.item_read_count_news_img);

		tvRank.setText(String.valueOf(item.getRownum()));
		tvTitle.setText(item.getSubject());
		// Shows only the text before the first space of the date. The date must contain a space,
		// because indexOf returns -1 otherwise and substring(0, -1) throws.
		tvTime.setText(item.getDate().substring(0,item.getDate().indexOf(" ")));
		tvReadCount.setText("阅读数： "+String.valueOf(item.getReadCount()));
		x.image().bind(ivImg, item.getImg_path());
	}

}
