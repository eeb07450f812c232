/*
 * Transaction history screen built on a two-level expandable list of years and their months.
 * onCreate requests the year and month index with the user's token, and on success initEList
 * installs YearAdapter over that list. Choosing a month, through the list's child click or
 * YearAdapter's onClickPosition callback, stores a "year-month" key in yearMonth and calls
 * getChildEntity. getChildEntity fetches that month's records and hands them to the HistorAdapter
 * held in hAdapter. Only one year stays expanded at a time, and the menu opens the spread history
 * screen.
 */
package com.xc.app.five_eight_four.ui.withdraw.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.spread.SpreadHistoryActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;

import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_transaction_history)
public class TransactionHistoryActivity extends BaseActivity implements ExpandableListView.OnGroupExpandListener,
		YearAdapter.OnChildTreeViewClickListener {
	@ViewInject(R.id.history_eList)
	private ExpandableListView eList;
	private Context mContext;
	/**
	 * Replaced by the response's list on success; group and month positions from the list index
	 * into whatever this holds.
	 */
	private ArrayList<ParentEntity.YearMonth> parents = new ArrayList<ParentEntity.YearMonth>();
	private YearAdapter adapter;
	/**
	 * Set by onClickPosition; each getChildEntity call sends its result to the adapter held here
	 * when the request starts.
	 */
	HistorAdapter hAdapter;
	/**
	 * Built as the year, a hyphen, then the month string exactly as the server sent it, and sent
	 * as the time parameter.
	 */
	String yearMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar("交易记录", true);
		mContext = this;
		getPrantEntity();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_spread_unit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_spread) {
			startActivity(new Intent(mContext, SpreadHistoryActivity.class));
		}

		// The superclass still sees every item, including the spread entry after it has opened its
		// screen.
		return super.onOptionsItemSelected(item);
	}

	private void getPrantEntity() {
		loadProgress("", "正在加载...");
		RequestParams params = new RequestParams(Settings.HOST + "cn_xc_wallet/Record/findYearAndMonth.do");
		// Page 1 with a page size of 1000 asks for the whole index in one request; no later page
		// is fetched.
		params.addParameter("pageIndex", 1);
		params.addParameter("pageSize", 1000);
		params.addParameter("token", DBUtils.getInstance().getToken());
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				LogUtils.d(tag, arg0.getMessage());
			}

			@Override
			public void onFinished() {
				dismissProgress();
			}

			@Override
			public void onSuccess(String arg0) {
				LogUtils.d(tag, "获取年，月的数据，父节点数据" + arg0);
				ParentEntity pe = new Gson().fromJson(arg0, ParentEntity.class);
				// This replaces the list object, so initEList has to run afterwards to give the
				// new list to the adapter and the click handler.
				parents = pe.getMapItems();
				initEList();
			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}
		});

	}

	private void initEList() {
		eList.setOnGroupExpandListener(this);
		adapter = new YearAdapter(mContext, parents);
		eList.setAdapter(adapter);
		adapter.setOnChildTreeViewClickListener(this);
		eList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Reads the year and month at the clicked positions. Returning false leaves the
				// click unconsumed, so the list's default handling still runs.
				yearMonth = parents.get(groupPosition).getYear() + "-" + parents.get(groupPosition).getMonth().get(childPosition);
				getChildEntity();
				return false;
			}
		});
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapsing every other group keeps at most one year open. For example, expanding group 2
		// of 4 collapses groups 0, 1 and 3.
		int count = parents.size();
		for (int i = 0; i < count; i++) {
			if (i != groupPosition) {
				eList.collapseGroup(i); // i 是需要折叠的一级列表的position
			}
		}
	}

	@Override
	public void onClickPosition(HistorAdapter adapter, int groupPosition, int childPosition) {
		// hAdapter is assigned before getChildEntity runs, because the request captures the
		// adapter when it starts.
		yearMonth = parents.get(groupPosition).getYear() + "-" + parents.get(groupPosition).getMonth().get(childPosition);
		hAdapter = adapter;
		getChildEntity();
	}

	private void getChildEntity() {
		// Captured now, so a later click that changes hAdapter cannot send this response to
		// another month's list.
		final HistorAdapter target = hAdapter;
		loadProgress("", "正在加载...");
		RequestParams params = new RequestParams(Settings.HOST + "cn_xc_wallet/Record/findRecord.do");
		params.addParameter("pageIndex", 1);
		params.addParameter("pageSize", 1000);
		params.addParameter("time", yearMonth);
		params.addParameter("token", DBUtils.getInstance().getToken());
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onError(Throwable arg0, boolean arg1) {

				LogUtils.d(tag, arg0.getMessage());
			}

			@Override
			public void onFinished() {
				dismissProgress();
			}

			@Override
			public void onSuccess(String arg0) {
				LogUtils.d(tag, "获取年月下的子节点数据" + arg0);
				ChildEntity cd = new Gson().fromJson(arg0, ChildEntity.class);
				// The adapter's list is replaced, not appended to, and then redrawn; a response
				// with no items leaves it null, which HistorAdapter counts as zero rows.
				target.mChilds = cd.getMapItems();
				target.notifyDataSetChanged();
			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}
		});
	}
}
