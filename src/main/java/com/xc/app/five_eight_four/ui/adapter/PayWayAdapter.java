/*
 * Lists payment options, each with a radio button, and keeps a single choice through selectIndex.
 * Checking a radio stores its position and passes the option's name to SelectPayWayListener. It
 * then redraws the list, so every row re-reads selectIndex and unchecks itself unless it is the
 * chosen one.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.listener.SelectPayWayListener;
import com.xc.app.five_eight_four.ui.entity.PayWay;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayWayAdapter extends BaseAdapter{
	
	private Context mContext;
	private SelectPayWayListener mListener;
	private List<PayWay> mData;
	/**
	 * Position of the chosen option. The value -1 means nothing is chosen, so every radio starts
	 * unchecked.
	 */
	private int selectIndex = -1;
	

	public PayWayAdapter(Context context , SelectPayWayListener listener, List<PayWay> data ) {
		mContext = context;
		mListener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_way, parent, false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		final PayWay data = (PayWay) getItem(position);
		
		vh.ivImg.setImageResource(data.getImageId());
		vh.tvName.setText(data.getName());
		vh.tvTitle.setText(data.getTitle());
		
		// A new listener replaces the one left on a recycled view, so the captured position and
		// data belong to the row now shown.
		vh.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking events are ignored; only a check changes the selection.
				if(isChecked){
					selectIndex = position;
					mListener.getPayWay(data.getName());
					notifyDataSetChanged();
				}
			}
		});
		
		// The checked state is set from selectIndex on every bind. For example, with selectIndex
		// 1, row 1 is checked and rows 0 and 2 are cleared.
		if(position == selectIndex){
			vh.radioButton.setChecked(true);
		}else{
			vh.radioButton.setChecked(false);
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		@ViewInject(R.id.imageView)
		ImageView ivImg;
		@ViewInject(R.id.tv_name)
		TextView tvName;
		@ViewInject(R.id.tv_title)
		TextView tvTitle;
		@ViewInject(R.id.radio)
		RadioButton radioButton;

		public ViewHolder(View view) {
			x.view().inject(this, view);
		}
	}

}
