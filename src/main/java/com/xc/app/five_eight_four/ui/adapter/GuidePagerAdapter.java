/*
 * Serves a fixed list of ready-made views as pages, adding a view to the pager when it is shown
 * and removing it when it is destroyed.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页 ViewPager 的适配器，每页一个已填充好的 View
 */
public class GuidePagerAdapter extends PagerAdapter {
    private final List<View> mViews;

    public GuidePagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison matches
        // a page to its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
