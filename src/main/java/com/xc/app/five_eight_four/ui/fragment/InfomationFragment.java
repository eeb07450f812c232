/*
 * Shows a paged, pull-to-refresh list of news for one type id given to newInstance. onCreate reads
 * the type from the arguments, and onCreateView clears the data and requests page 1. Pulling down
 * clears the list and reloads page 1, while pulling up asks for the next page. Every page is
 * appended to mNewsData, which the adapter shares, and a tapped item opens in BaseWebActivity.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.NewsAdapter;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.HomeNews;
import com.xc.app.five_eight_four.util.NetworkUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class InfomationFragment extends Fragment{
	private static final String ARG_NEWS_TPYE = "newsTpye";
	private PullToRefreshListView mPullToRefreashListView;
	private NewsAdapter mNewsAdapter;
	/**
	 * The adapter holds this same list, so appending pages and calling notifyDataSetChanged
	 * updates the rows.
	 */
	private List<HomeNews.ResultBean> mNewsData = new ArrayList<>();
	private int newsType;
	/**
	 * The last page requested; pull-up raises it before asking, and pull-down resets it to 1.
	 */
	private int pageIndex = 1;
	private TextView emptyView;

	public static InfomationFragment newInstance(int newsType) {
		InfomationFragment fragment = new InfomationFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_NEWS_TPYE, newsType);
		fragment.setArguments(args);
		return fragment;
	}

	public InfomationFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			newsType = getArguments().getInt(ARG_NEWS_TPYE);
		}
	}


	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_infomation,container,false);
		mPullToRefreashListView = (PullToRefreshListView) view.findViewById(R.id.infomation_fm_lv);
		emptyView = (TextView) view.findViewById(R.id.infomation_empty_view);
		mPullToRefreashListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Cleared before the first load so a recreated view does not show the old rows twice.
		mNewsData.clear();
		getNews(1);
		initListener();
		return  view;

	}

	/**
	 * Falls back to the clan_id string resource when the stored value is missing, empty or the
	 * literal text "null".
	 */
	public String getClanId(){
		String mClanId = SpUtils.getInstance(getActivity()).readStringFromSp("clanId");
		if(mClanId==null || mClanId.isEmpty() || "null".equals(mClanId)){
			mClanId = getString(R.string.clan_id);
		}
		return mClanId;
	}

	/**
	 * 获取资讯信息
	 *
	 * @param pageIndex 页数
	 */
	private void getNews(final int pageIndex) {
		// When offline it toasts, ends the refresh animation and sends no request.
		if(!NetworkUtils.isNetworkAble(getActivity())){
			Toast.makeText(getActivity(),getString(R.string.ex_net_not_able),Toast.LENGTH_SHORT).show();
			mPullToRefreashListView.onRefreshComplete();
			return;
		}
		// Integer.parseInt throws NumberFormatException if the stored clan id is not numeric.
		int clanId =  Integer.parseInt(getClanId());
		RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS,Settings.NEWS_SORT));
		params.addParameter("clan_id",clanId);
		params.addParameter("type_id",newsType);
		params.addParameter("pageIndex",pageIndex);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if(result!=null){
					HomeNews homeNews = JSON.parseObject(result,HomeNews.class);
					// Pages are appended; the adapter is created on page 1 and only notified for
					// later pages.
					mNewsData.addAll(homeNews.getResult());
					if (mNewsData.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
						if(pageIndex>1){
							mNewsAdapter.notifyDataSetChanged();
						}else{
							initAdapter();
						}
					}

				}
				// The refresh animation ends after every successful response, even a null body.
				mPullToRefreashListView.onRefreshComplete();

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				// On error the empty view appears only if nothing has loaded yet; rows already
				// shown stay.
				if (mNewsData.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
				mPullToRefreashListView.onRefreshComplete();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	private void initAdapter() {
		mNewsAdapter = new NewsAdapter(getActivity(),mNewsData);
		mPullToRefreashListView.setAdapter(mNewsAdapter);
	}

	private void initListener() {
		mPullToRefreashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header row in position, so the first item
				// arrives as 1 and maps to index 0.
				HomeNews.ResultBean news = (HomeNews.ResultBean) mNewsAdapter.getItem(position-1);
				Intent intent = new Intent(getActivity(), BaseWebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Settings.DATA,news);
				intent.putExtras(bundle);
				intent.putExtra(Settings.TAG_WEB_VIEW, 121);
				startActivity(intent);
			}
		});
		mPullToRefreashListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Notifies right after clearing so the old rows disappear before page 1 arrives.
				mNewsData.clear();
				if (mNewsAdapter != null) {
					mNewsAdapter.notifyDataSetChanged();
				}
				pageIndex = 1;
				getNews(1);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter is raised before the request, so after a failed load the next
				// pull-up asks for the page after it.
				pageIndex++;
				getNews(pageIndex);
			}
		});
	}


}
