/*
 * Supplies the pages of a view flipper: each page is an ImageView showing the local image file at
 * the matching path. Tapping a page posts a BrowseNews event on the default EventBus with the URL
 * of the news entry at the same index. The path list and the news list are matched by index, so
 * the news list needs at least as many entries as there are paths.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xc.app.five_eight_four.event.BrowseNews;
import com.xc.app.five_eight_four.http.response.RecommendNewsResponse;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ViewFlipperAdapter extends BaseAdapter {

    private List<String> mData;
    private Context mContext;
    private List<RecommendNewsResponse> mNews;

    public ViewFlipperAdapter(Context context, List<String> data,List<RecommendNewsResponse> news) {
        mContext = context;
        mData = data;
        mNews = news;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new ImageView is created on every call, and convertView is never reused.
        ImageView imageView = new ImageView(mContext);
        // The path is read as a local file, not a network address.
        imageView.setImageURI(Uri.fromFile(new File(mData.get(position))));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The news entry is looked up when the tap happens, by the same index as the image
                // path.
                EventBus.getDefault().post(new BrowseNews(mNews.get(position).getUrl()));
            }
        });
        return imageView;
    }
}
