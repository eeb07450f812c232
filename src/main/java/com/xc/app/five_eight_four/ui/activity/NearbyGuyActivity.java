/*
 * Sets up a "nearby people" screen with its action bar and an XListView field, and implements the
 * list's refresh and load-more listener methods with empty bodies.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.adapter.NearbyGuyAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.widget.xlist.XListView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 周边的人Activity
 */
@ContentView(R.layout.activity_nearbyguy)
public class NearbyGuyActivity extends BaseActivity implements XListView.IXListViewListener{
	
	@ViewInject(R.id.lv_nearbyguy)
	private XListView mListView;
	private NearbyGuyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar("附近的人", true);
		
	}
	
	private void getData() {
		
	}
	
	/** {@inheritDoc} */
	@Override
	public void onRefresh() {
		
	}

	/** {@inheritDoc} */
	@Override
	public void onLoadMore() {
		
	}

}
