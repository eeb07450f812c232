/*
 * Shows news categories as swipeable tabs. initData requests the category list over HTTP with the
 * clan id and a city id of 0. On success the JSON array is parsed into mTitleDatas, initFragment
 * builds one InfomationFragment per category id in the same order, and initAdapter attaches the
 * pager adapter and links the TabLayout to the pager. The adapter reads pages from fragmentList
 * and titles from mTitleDatas by the same position, so the two lists must stay aligned.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.NewsType;
import com.xc.app.five_eight_four.ui.fragment.InfomationFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新闻具体分类
 */
public class NewsSortActivity extends BaseActivity {
    public static final String NEWS_AT_CITY = "city";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyViewPagerAdapter mViewPagerAdapter;
    private List<InfomationFragment> fragmentList = new ArrayList<>();
    private List<NewsType> mTitleDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_sort);
        initView();
        initData();
    }

    private void initView() {
        initActionBar("新闻分类");
        mTabLayout = (TabLayout) findViewById(R.id.news_sort_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.news_sort_viewpager);
    }

    private void initData() {
        getIntent().getStringExtra(NEWS_AT_CITY);
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_TYPE));
        params.addParameter("clan_id", getClanId());
        params.addParameter("city_id", 0);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("gsfh", "NewsSortActivity.onSuccess: result:"+result);
                if (result != null) {
                    // parseArray expects the body to be a JSON array of NewsType objects.
                    List<NewsType> list = JSON.parseArray(result, NewsType.class);
                    mTitleDatas.clear();
                    mTitleDatas.addAll(list);
                    // Fragments must exist before initAdapter, because setupWithViewPager reads
                    // the adapter's count and titles right away to build the tabs.
                    initFragment();
                    initAdapter();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException ca){}
            @Override
            public void onFinished() {}
        });
    }

    private void initFragment() {
        for (int i = 0; i < mTitleDatas.size(); i++) {
            // Pages follow the category order: for categories with ids 3 and 7, page 0 loads
            // category 3 and page 1 loads category 7.
            fragmentList.add(InfomationFragment.newInstance(mTitleDatas.get(i).getId()));
        }
    }

    private void initAdapter() {
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Gives 0 pages before any response has arrived, so the pager stays empty until then.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same position as getItem, which works because both lists have one entry per
            // category in the same order.
            return mTitleDatas.get(position).getTypeName();
        }
    }
}
