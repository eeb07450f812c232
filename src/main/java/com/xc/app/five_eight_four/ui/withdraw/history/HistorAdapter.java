/*
 * List adapter that shows one row per transaction record in the public mChilds list. A caller
 * replaces mChilds and then calls notifyDataSetChanged. getView reuses rows through a Holder kept
 * in the view tag and fills each row's name, time and signed amount from THistor's display
 * getters.
 */
package com.xc.app.five_eight_four.ui.withdraw.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;

import java.util.ArrayList;

public class HistorAdapter extends BaseAdapter {

	/**
	 * Public so that TransactionHistoryActivity can replace the whole list once a month's records
	 * arrive. It can become null if the response has no items, and getCount then reports zero
	 * rows.
	 */
	public ArrayList<ChildEntity.THistor> mChilds = new ArrayList<ChildEntity.THistor>();
	private Context mContext;

	public HistorAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mChilds != null ? mChilds.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (getCount() > 0 && position >= 0 && position < mChilds.size()) {
			return mChilds.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.child_child_item, null);
			holder = new Holder(convertView);
			// Keeping the holder on the view means a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.update(mChilds.get(position));
		return convertView;
	}

	class Holder {
		private TextView tvMoney;
		private TextView tvName;
		private TextView tvTime;

		public Holder(View convertView) {
			tvMoney = (TextView) convertView.findViewById(R.id.childChildTV_money);
			tvName = (TextView) convertView.findViewById(R.id.childChildTV_name);
			tvTime = (TextView) convertView.findViewById(R.id.childChildTV_time);
		}

		/**
		 * The money text comes from getMoneys, so the sign and the zero amount for state "0"
		 * follow the rules in THistor.
		 */
		public void update(ChildEntity.THistor item) {
			tvName.setText(item.getDescription());
			tvTime.setText(item.getTime());
			tvMoney.setText(item.getMoneys());
		}
	}

}
