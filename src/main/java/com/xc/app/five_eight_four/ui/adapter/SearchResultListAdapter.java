/*
 * Shows search hits from a SearchResultResponse as rows with a photo, a nickname and an empty
 * remark. The response's state flag gates the count, so a response with a false state yields an
 * empty list. getItem and getView read the result list directly by position.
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
import com.xc.app.five_eight_four.http.response.SearchResultResponse;
import com.xc.app.five_eight_four.ui.entity.SearchResult;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchResultListAdapter extends BaseAdapter{
	private Context mContext;
	private SearchResultResponse mData;

	public SearchResultListAdapter(Context context, SearchResultResponse data) {
		mContext = context;
		mData = data;
	}
	
	@Override
	public int getCount() {
		// When the state is false the count is 0, so the list requests no rows and the result list
		// is not read for display.
		if(mData.isState()){
			return mData.getResult().size();
		}else{
			return 0;
		}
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
		
		ViewHolder vh = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, parent, false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		// Each result entry is cast to SearchResult; an entry of another type would throw
		// ClassCastException.
		SearchResult data = (SearchResult) mData.getResult().get(position);
		
		x.image().bind(vh.ivHeadImage, data.getPhoto());
		vh.tvNickname.setText(data.getNickname());
		// The remark is cleared on every bind, so a recycled row never keeps old text.
		vh.tvRemark.setText("");
		
		return convertView;
	}
	
	static class ViewHolder{
		@ViewInject(R.id.iv_head_image)
		private ImageView ivHeadImage;
		@ViewInject(R.id.tv_nickname)
		private TextView tvNickname;
		@ViewInject(R.id.tv_remark)
		private TextView tvRemark;

		public ViewHolder(View view) {
			x.view().inject(this, view);
		}
	}

}
