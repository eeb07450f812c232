/*
 * Shows two tabbed pages in a ViewPager, plus a help dialog opened from the options menu. onCreate
 * fills the title list and the fragment list in matching order, then attaches the adapter and
 * links the TabLayout to the pager. Index i in mTitleDatas labels fragment i in fragmentList, so
 * both lists must be filled before initAdapter runs and must stay the same length.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.fragment.AccumulativeFragment;
import com.xc.app.five_eight_four.ui.fragment.CashOutFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_accumulative_money)
public class AccumulativeMoneyActivity extends BaseActivity {

    @ViewInject(R.id.accumulative_money_tablayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.accumulative_money_viewpager)
    private ViewPager mViewPager;
    /**
     * Built over the prebuilt fragmentList; the pager asks it for pages by position.
     */
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    private List<String> mTitleDatas = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Set in onCreate before any menu action can open the help dialog.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("累计金额");
        mContext = this;
        initData();
        initFragment();
        initAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_accumulative_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens the dialog, and the event is still passed on to the superclass.
        if (item.getItemId() == R.id.menu_accumulative_help) {
            showHelpWindow();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showHelpWindow() {
        // The layout is inflated without a parent because the dialog supplies the container.
        View mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_accumulative_help, null);
        final Button dialogButton = (Button) mDialogView.findViewById(R.id.accumulative_dialog_help_ok_btn);
        // show() returns the created dialog, so the OK button's listener can dismiss that same
        // instance.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(mDialogView).show();
        // Tapping outside closes the dialog as well as the OK button.
        dialog.setCanceledOnTouchOutside(true);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void initData() {
        // The order here must match initFragment: the first title labels CashOutFragment and the
        // second labels AccumulativeFragment.
        mTitleDatas.add("可提现");
        mTitleDatas.add("本月累计");
    }

    private void initFragment() {
        fragmentList.add(new CashOutFragment());
        fragmentList.add(new AccumulativeFragment());
    }

    private void initAdapter() {
        fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentPagerAdapter);
        // Called after setAdapter so the tabs are created from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
        @Override
        public int getCount() {
            return (fragmentList == null) ? 0 : fragmentList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same position as getItem, which relies on both lists having equal length.
            return mTitleDatas.get(position);
        }
    }
}
