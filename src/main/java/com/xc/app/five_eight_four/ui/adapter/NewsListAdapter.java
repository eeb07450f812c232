/*
 * Feeds a list widget with news rows drawn from one of two sources: stored NewsTable rows or
 * NewsLocalResponse objects. The constructor that is used sets fromLocal. Every count, item and
 * view lookup branches on that flag to read the matching list. getView reuses rows through a
 * holder kept in the view tag, whose fields xUtils fills by injection. It then binds the image,
 * subject, description and date.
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
import com.xc.app.five_eight_four.db.NewsTable;
import com.xc.app.five_eight_four.http.response.NewsLocalResponse;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsListAdapter extends BaseAdapter{
	public static final String TAG = "NewsListAdapter";
	
	private Context mContext;
	private List<NewsTable> mData;
	private List<NewsLocalResponse> mList;
	/**
	 * Set only by the constructors. When true, mData is read; otherwise mList is read, and the
	 * list that was not passed stays null.
	 */
	private boolean fromLocal;

	public NewsListAdapter(Context context, List<NewsTable> data,boolean fromLocal) {
		mContext = context;
		mData = data;
		this.fromLocal = fromLocal;
	}
	
	
	public NewsListAdapter(Context context,boolean fromLocal, List<NewsLocalResponse> list) {
		mContext = context;
		this.fromLocal = fromLocal;
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		if(fromLocal){
			return mData.size();
		}else{
			return mList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if(fromLocal){
			return mData.get(position);
		}else{
			return mList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;
		if(convertView != null){
			// A recycled row already carries its holder as a tag, so the inflation and injection
			// are not repeated.
			vh = (ViewHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_list, parent, false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		
		if(fromLocal){
			NewsTable data = mData.get(position);
			
			// Local rows bind the image from a stored file path with the default image options.
			x.image().bind(vh.ivNewsImage, data.getImgLocalPath());
			vh.tvType.setText(data.getSubject());
			vh.tvSummary.setText(data.getDescription());
			vh.tvDate.setText(data.getDate());
		}else{
			// Remote rows get options that show a loading drawable while the image is fetched. A
			// new options object is built on each call.
			ImageOptions options = new ImageOptions.Builder()
			.setSize(0, 0)
			.setLoadingDrawableId(R.drawable.ic_loading)
		    .build();		
			NewsLocalResponse responseData = mList.get(position);
			
			x.image().bind(vh.ivNewsImage, responseData.getImg_path(), options);
			vh.tvType.setText(responseData.getSubject());
			vh.tvSummary.setText(responseData.getDescription());
			vh.tvDate.setText(responseData.getDate());
		}
		
		
		return convertView;
	}
	
	static class ViewHolder{
		@ViewInject(R.id.iv_newsImage)
		private ImageView ivNewsImage;
		@ViewInject(R.id.tv_type)
		private TextView tvType;
		@ViewInject(R.id.tv_summary)
		private TextView tvSummary;
		@ViewInject(R.id.tv_date)
		private TextView tvDate;
		
		public ViewHolder(View view) {
			x.view().inject(this, view);
		}
	}
}
