/*
 * Lists stores with a picture, name, type, address, activity text, a distance in kilometres and a
 * VIP marker. Rows are recycled through a tag-stored holder. The distance runs from the store's
 * coordinates to a latitude and longitude that getView reads, on every bind, as strings from
 * SpUtils under "latitude" and "longitude". Both strings must parse as doubles, or
 * Double.parseDouble throws.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.entity.StoreInfo;
import com.xc.app.five_eight_four.util.SpUtils;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StoreListAdapter extends BaseAdapter {
    private List<StoreInfo> mData;
    private Context mContext;

    private double clat, clng;

    public StoreListAdapter(Context context, List<StoreInfo> data, double clat, double clng) {
        mContext = context;
        mData = data;
        this.clat = clat;
        this.clng = clng;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_map_store_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The StoreInfo is read through getItem, which indexes mData.
        StoreInfo item = (StoreInfo) getItem(position);

        ImageOptions imageOption = new ImageOptions.Builder()
                .setSize(0, 0)
                .setLoadingDrawableId(R.drawable.ic_loading)
                .build();

        // A null or empty picture name falls back to the store's default picture. Either name is
        // appended to Settings.DOWNLOAD_IMAGE to form the load address, and ic_loading shows until
        // the load completes.
        if (item.getImg() == null || item.getImg().equals("")){
            x.image().bind(holder.store_picture,Settings.DOWNLOAD_IMAGE +item.getDefaultImg(),imageOption );
        }else {
            x.image().bind(holder.store_picture,Settings.DOWNLOAD_IMAGE+item.getImg(),imageOption);
        }

        holder.store_name.setText(item.getStore_name());
        holder.store_sort.setText(item.getTypeName());
        holder.store_address.setText(item.getAddress());
        holder.store_activity.setText(item.getActivity());

        LatLng start = new LatLng(item.getLat(), item.getLng());
        // The second point is rebuilt from stored strings on every bind. A null or non-numeric
        // value makes parseDouble throw here.
        LatLng end = new LatLng(Double.parseDouble(SpUtils.getInstance(mContext).readStringFromSp("latitude")),Double.parseDouble(SpUtils.getInstance(mContext).readStringFromSp("longitude")));

        //两点间的距离
        double distance = DistanceUtil.getDistance(start, end);
        // The value is divided by 1000 to turn metres into kilometres, so 1234.5 becomes 1.2345.
        distance = distance / 1000;

        BigDecimal distances = new BigDecimal(distance);
        // Rounds half up to two decimals, so 1.2345 becomes 1.23. new BigDecimal(double) keeps the
        // exact binary value of the double, so a value whose printed form ends in 5 can still
        // round down.
        distances=distances.setScale(2, BigDecimal.ROUND_HALF_UP);
        distance = distances.doubleValue();
        // Converting through double drops trailing zeros, so a scaled 2.50 is shown as "2.5Km".
        String s = String.valueOf(distance);
        holder.store_distance.setText(s + "Km");

        // Visibility is set in both branches, so a recycled row never keeps a marker from another
        // store. getIdentifying must not be null, since equals is called on it.
        if (item.getIdentifying().equals("1")){
            holder.vip_list_show.setVisibility(View.VISIBLE);
        }else {
            holder.vip_list_show.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.item_map_store_list_name_tv)
        TextView store_name;
        @ViewInject(R.id.item_map_store_list_sort_tv)
        TextView store_sort;
        @ViewInject(R.id.item_map_store_list_sale_tv)
        TextView store_activity;
        @ViewInject(R.id.item_map_store_list_picture_iv)
        ImageView store_picture;
        @ViewInject(R.id.item_map_store_list_distance_tv)
        TextView store_distance;
        @ViewInject(R.id.item_map_store_list_position_tv)
        TextView store_address;
        @ViewInject(R.id.vip_list_show)
        ImageView vip_list_show;
        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

}
