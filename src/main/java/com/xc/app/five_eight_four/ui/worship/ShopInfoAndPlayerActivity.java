/*
 * Shows two fragments in one container and switches between them from two tab labels. On first
 * creation both are added with tags and the second is hidden. After recreation both are looked up
 * by tag and reused only if both are found. no and yes hide one fragment, show the other and
 * recolour the labels so the active tab is highlighted.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shopinfoandplayer)
public class ShopInfoAndPlayerActivity extends BaseActivity {

    @ViewInject(R.id.tv_hasuse)
    TextView mTv_Hasuse;
    @ViewInject(R.id.tv_sel_nouse)
    TextView mTv_Nouse;

    ShopInfoAndPlayerFragment mFragment1;
    ShopInfoAndPlayerHasUseFragment mFragment2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("贡品", true);
        // After recreation the fragment manager restores the tagged fragments; adding new ones
        // here would place duplicates in the container.
        if (savedInstanceState != null) {
            mFragment1 = (ShopInfoAndPlayerFragment) getFragmentManager().findFragmentByTag("fragment1");
            mFragment2 = (ShopInfoAndPlayerHasUseFragment) getFragmentManager().findFragmentByTag("fragment2");
            if (mFragment1 != null && mFragment2 != null) {
                return;
            }
        }
        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        mFragment1 = new ShopInfoAndPlayerFragment();
        mFragment2 = new ShopInfoAndPlayerHasUseFragment();
        // mFragment2 is added first and hidden, so mFragment1 is the one visible at start.
        beginTransaction.add(R.id.ll_fragment_hasuse, mFragment2, "fragment2");
        beginTransaction.hide(mFragment2);
        beginTransaction.add(R.id.ll_fragment_hasuse, mFragment1, "fragment1");
        beginTransaction.commit();
    }

    /**
     * Each switch commits its own transaction; the highlight colour goes to the label of the
     * fragment being shown.
     */
    public void no(View view) {
        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        mTv_Nouse.setTextColor(Color.parseColor("#528fa2"));
        mTv_Hasuse.setTextColor(Color.parseColor("#000000"));
        beginTransaction.hide(mFragment2);
        beginTransaction.show(mFragment1);
        beginTransaction.commit();
    }

    public void yes(View view) {
        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        mTv_Nouse.setTextColor(Color.parseColor("#000000"));
        mTv_Hasuse.setTextColor(Color.parseColor("#528fa2"));
        beginTransaction.hide(mFragment1);
        beginTransaction.show(mFragment2);
        beginTransaction.commit();
    }
}
