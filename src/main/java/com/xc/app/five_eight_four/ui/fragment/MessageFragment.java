/*
 * Message centre screen: a BaseFragment whose layout is bound by the xUtils @ContentView
 * annotation; onViewCreated only calls the base implementation.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.adapter.MessageListAdapter;
import com.xc.app.five_eight_four.ui.base.BaseFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 消息中心
 *
 */
@ContentView(R.layout.fragment_message)
public class MessageFragment extends BaseFragment {

	private MessageListAdapter adapter;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


	}

}
