/*
 * Gives a pager one page per fragment in the list passed in, in list order.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.xc.app.five_eight_four.ui.fragment.TestFragment;

import java.util.List;

/**
 * 资讯页：每个新闻类型一页
 */
public class TestFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The list is held as passed, so later changes to it change the page count once the pager is
     * notified.
     */
    private final List<TestFragment> mFragments;

    public TestFragmentAdapter(List<TestFragment> fragments, FragmentManager fm) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
