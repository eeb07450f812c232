/*
 * Backs a list of DeviceInfo rows, inflating item_lv_device and injecting its views into a
 * ViewHolder that is reused through the row's tag. Each row shows the device name, a started or
 * not-started state and the distance in km. Tapping the detail icon posts that row's DeviceInfo as
 * a sticky EventBus event and then starts DeviceDetailsActivity, which can pick it up when it
 * registers.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.activity.DeviceDetailsActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeviceAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied, so edits to it show after
     * notifyDataSetChanged.
     */
    private List<DeviceInfo> mData;

    public DeviceAdapter(Context context, List<DeviceInfo> data) {
        mContext = context;
        this.mData = data;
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
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // inflate with attachToRoot false applies the parent's layout params but leaves attaching
        // the row to the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_device, parent, false);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceInfo deviceInfo = mData.get(position);

        viewHolder.name.setText(deviceInfo.getName());
        // State "1" means started: the row gets the highlight colour, the up-arrow icon and the 启动
        // label.
        if (deviceInfo.getState().equals("1")) {
            viewHolder.online.setTextColor(Color.parseColor("#bbcfd7"));
            viewHolder.upordown.setImageResource(R.mipmap.ic_jiantoushang);
            viewHolder.online.setText("启动");

        } else {
            viewHolder.online.setText("未启动");

        }
        viewHolder.distance.setText(String.valueOf(deviceInfo.getDistance()) + "km");
        // A new listener is set on every bind, so a recycled row always opens the item at its
        // current position.
        viewHolder.devicedetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DeviceDetailsActivity.class);
                // Posted as sticky before startActivity so the event is still stored when the new
                // screen registers; a later sticky DeviceInfo replaces it.
                EventBus.getDefault().postSticky(mData.get(position));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.lv_item_iv_devicedetail)
        ImageView devicedetail;
        @ViewInject(R.id.lv_item_tv_distance)
        TextView distance;
        @ViewInject(R.id.lv_item_tv_devicename)
        TextView name;
        @ViewInject(R.id.lv_item_tv_online)
        TextView online;
        @ViewInject(R.id.lv_item_iv_upordown)
        ImageView upordown;
    }
}
