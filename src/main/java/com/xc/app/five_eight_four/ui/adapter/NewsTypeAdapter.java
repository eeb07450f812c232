/*
 * Supplies NewsType names to a dropdown-style list, one text row per entry, using the platform's
 * simple spinner dropdown item layout. getView inflates that layout only for a null convertView
 * and keeps the holder in the view tag. It then writes the type name into the holder's text field.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.five_eight_four.ui.entity.NewsType;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsTypeAdapter extends BaseAdapter{
	private Context mContext;
	private List<NewsType> mData;
	
	public NewsTypeAdapter(Context context, List<NewsType> data ) {
		mContext = context;
		mData = data;
		
	}
	
	@Override
	public int getCount() {
		return mData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The holder type comes from NewsCityAdapter and is read through its tvContent field. A
		// recycled view must carry that same holder type in its tag for the cast to succeed.
		NewsCityAdapter.ViewHolder vh = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			vh = new NewsCityAdapter.ViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			vh = (NewsCityAdapter.ViewHolder) convertView.getTag();
		}
		
		NewsType data = mData.get(position);
		vh.tvContent.setText(data.getTypeName());
		
		return convertView;
	}
	
	static class ViewHolder{
		@ViewInject(android.R.id.text1)
		TextView tvContent;

		public ViewHolder(View view) {
			x.view().inject(this, view);
		}
	}

}
