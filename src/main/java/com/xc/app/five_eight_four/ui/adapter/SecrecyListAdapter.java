/*
 * Shows privacy options as titled switches and writes each toggle to the local database. Each bind
 * sets the switch from the in-memory option. It then attaches a listener that updates that option
 * and the stored row with the same title through the DbManager from DBUtils.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.SecrecyOptionTable;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SecrecyListAdapter extends BaseAdapter{

	private Context mContext;
	private List<SecrecyOptionTable> mData;
	
	public SecrecyListAdapter(Context context, List<SecrecyOptionTable> data ) {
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
		
		ViewHolder vh = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_secrecy_settings, parent, false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		final SecrecyOptionTable option = (SecrecyOptionTable) getItem(position);
		vh.title.setText(option.getTitle());
		// Detaching the old listener first stops setChecked on a recycled view from firing the
		// previous row's listener and writing that row's state to the database.
		vh.switcher.setOnCheckedChangeListener(null);
		vh.switcher.setChecked(option.isSecrecy());
		
		vh.switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				option.setSecrecy(isChecked);
				DbManager dbManager = DBUtils.getInstance().getDbManager();
				try {
					
					// Looks up the stored row by title and takes the first match. If none exists,
					// only the in-memory option changes and nothing is saved.
					SecrecyOptionTable table = dbManager.selector((SecrecyOptionTable.class)).where("title", "=", option.getTitle()).findFirst();
					if(table != null){
						if(isChecked){
							table.setSecrecy(true);
						}else{
							table.setSecrecy(false);
						}
						
						dbManager.saveOrUpdate(table);
					}
					
				} catch (DbException e) {
					// Database errors are only printed; the switch and the in-memory option keep
					// the new state.
					e.printStackTrace();
				}
			}
		});
		
		
		return convertView;
	}
	
	static class ViewHolder{
		@ViewInject(R.id.tv_title)
		TextView title;
		@ViewInject(R.id.switcher)
		Switch switcher;

		public ViewHolder(View view) {
			x.view().inject(this, view);
		}
	}

}
