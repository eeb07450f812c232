/*
 * Pages a ViewPager through a fixed list of prebuilt views. instantiateItem adds the view at the
 * position to the container and returns that same view as its key. isViewFromObject matches by
 * identity, so destroyItem can remove the page by casting the key back to a View.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class NearbyPagerAdapter extends PagerAdapter {

    private List<View> mData;

    public NearbyPagerAdapter(List<View> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the page at position from the container.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mData.get(position), 0);
        return mData.get(position);
    }
}
