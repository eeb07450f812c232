/*
 * Shows a set of images as swipeable full-screen pages with pinch zoom. The image addresses arrive
 * as a string list in the intent, and the PagerAdapter creates one PhotoView per page, loading its
 * image through xUtils with a loading placeholder.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 浏览图片
 */
@ContentView(R.layout.activity_browse_photos)
public class BrowsePhotosActivity extends BaseActivity {

    private int[] imgsId = {R.drawable.ic_link, R.drawable.ic_add, R.drawable.ic_address};
    private ArrayList<String> imgs;
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Addresses passed by the caller under Settings.DATA; the number of pages equals the size
        // of this list.
        imgs = getIntent().getStringArrayListExtra(Settings.DATA);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(BrowsePhotosActivity.this);
                // enable() turns on PhotoView's zoom and pan gestures, which are off by default.
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setSize(0, 0)
                        .setLoadingDrawableId(R.drawable.ic_loading)
                        .build();
                // The image loads asynchronously; ic_loading is shown until it arrives.
                x.image().bind(photoView, imgs.get(position), imageOptions);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager removes pages that are far from the current one; the object is the
                // PhotoView returned by instantiateItem.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // This identity check works because instantiateItem returns the page view itself
                // as its key.
                return view == o;
            }
        });
    }

}
