/*
 * Builds the resource-collection tab pager from the "explain" intent extra. Code 1 gives one tab,
 * 2 gives two and 3 gives three, while 0 hides the pager and shows the rcno text instead. The
 * activity is registered with the default EventBus between onStart and onStop, and it finishes
 * when any options item is selected.
 */
package com.xc.app.five_eight_four.ui.resourceC;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_resource_collection)
public class RCActivity extends BaseActivity {

    private FragmentPagerItemAdapter adapter;

    @ViewInject(R.id.RC_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.RC_viewpagerTab)
    private SmartTabLayout viewPagerTab;

    @ViewInject(R.id.rcno)
    private TextView rcno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar("资源收集",true);

        initFragments();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the activity subscribed only
        // while it is visible. EventBus throws if the same subscriber is registered twice without
        // unregistering in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so the menu puts nothing extra in the action bar.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any selected item, including the action bar's home button, closes the screen.
        finish();

        return true;
    }

    private void initFragments() {

        // Role code as a string. Codes other than 0 to 3 leave pages empty but still show the
        // pager.
        String RCRole = getIntent().getStringExtra("explain");

        FragmentPagerItems pages = new FragmentPagerItems(this);

        // Higher codes put more tabs in front: 1 gives 推荐资源, 2 adds 收录资源 before it, and 3 adds
        // 主办资源 before both.
        if (RCRole.equals("1")){
            pages.add(FragmentPagerItem.of("推荐资源", TuiJianRFragment.class));
        }else if (RCRole.equals("2")) {
            pages.add(FragmentPagerItem.of("收录资源", ShouLuRFragment.class));
            pages.add(FragmentPagerItem.of("推荐资源", TuiJianRFragment.class));
        }else if (RCRole.equals("3")){
            pages.add(FragmentPagerItem.of("主办资源", ZuBanRFragment.class));
            pages.add(FragmentPagerItem.of("收录资源", ShouLuRFragment.class));
            pages.add(FragmentPagerItem.of("推荐资源", TuiJianRFragment.class));
        }else if (RCRole.equals("0")){

            rcno.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            viewPagerTab.setVisibility(View.GONE);
            // Returns early, so no adapter is created for role 0.
            return;
        }


        viewPager.setVisibility(View.VISIBLE);
        viewPagerTab.setVisibility(View.VISIBLE);
        rcno.setVisibility(View.GONE);

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        // With at most three pages, a limit of 2 keeps every page's fragment alive from any
        // position. From page 0, for example, pages 1 and 2 are both within two steps.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        final Resources res = viewPagerTab.getContext().getResources();

        // Called after setAdapter, so the tab strip is built from the pages' titles.
        viewPagerTab.setViewPager(viewPager);

        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
