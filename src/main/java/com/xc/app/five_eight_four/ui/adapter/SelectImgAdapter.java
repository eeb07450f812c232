/*
 * Shows a list of image strings as a grid or list of thumbnails, each loaded with the xUtils image
 * loader into a recycled row. When the adapter is built with isCheck true, tapping a thumbnail
 * opens ZoomImageActivity with that image's string as the Settings.DATA extra.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.activity.ZoomImageActivity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectImgAdapter extends BaseAdapter {

    private static final String TAG = "SelectImgAdapter";
    private Context mContext;
    private List<String> mData;
    /**
     * Fixed for the adapter's lifetime, so a recycled row never needs its click listener cleared:
     * either every row gets one or none does.
     */
    private boolean isCheck;

    public SelectImgAdapter(Context context, List<String> data, boolean isCheck) {
        mContext = context;
        mData = data;
        this.isCheck = isCheck;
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
        ViewHolder holder;
        // The first call for a row inflates the layout and stores the holder in the view's tag;
        // later calls with a recycled view read the holder back instead of injecting again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_image, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i(TAG, "getView: " + mData.get(position));
        String url = mData.get(position);
        // The string is handed to the loader as is, so the same value works as the thumbnail
        // source here and as the zoom extra below.
        x.image().bind(holder.imageView, url);

        if (isCheck) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ZoomImageActivity.class);
                    // The list is read when the tap happens, not when the row is bound, so the
                    // extra is whatever element sits at this index at that moment.
                    intent.putExtra(Settings.DATA, mData.get(position));
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.imageView)
        private ImageView imageView;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
