/*
 * Lists articles for either the signed-in user or a friend, chosen by the "from" extra. It
 * supports pull-to-refresh and page-by-page loading while scrolling, and a tap opens an editor or
 * a web view. getData posts to one of two endpoints and merges the result into mData, which the
 * adapter shares. Page 1 replaces the list and rebuilds the adapter, while later pages append.
 * While trustCache is true, a cached response is shown first and a fresh page 1 is then requested.
 * String events from EventBus, registered in onStart, reload the list after an article is deleted
 * or contributed.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.MyArticleAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.MyArticle;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_article)
public class MyArticleActivity extends BaseActivity {
    public static final String TAG = "MyArticleActivity";
    /**
     * Shared with the adapter, so changes here only appear after notifyDataSetChanged or a new
     * adapter.
     */
    private List<MyArticle.ResultBean> mData = new ArrayList<>();
    private boolean fromOther = false;
    private MyArticleAdapter adapter;
    /**
     * While true, onCache renders the cached response. It is turned off as soon as one cache has
     * been shown.
     */
    private boolean trustCache = true;//判断缓存是否可信

    @ViewInject(R.id.swipeRefreshLayout_article) SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.lv_article) ListView listView;//文章列表
    @ViewInject(R.id.ll_goto_contribute) LinearLayout ll_go_contribute;
    @ViewInject(R.id.ll_toast) LinearLayout llToast;

    /**
     * The last page requested. It is rolled back when that page returns nothing or fails, so the
     * next scroll asks for the same page again.
     */
    private int pageIndex = 1;//页码标签
    /**
     * Blocks a second page request while one is in flight. It is cleared in onFinished for pages
     * above 1.
     */
    private boolean isLoadingMore = false;
    private String friendId;
    /**
     * The click handler acts on the values "mine" and "other".
     */
    private String from;//用以判断显示的是谁的文章

    private RelativeLayout footer_view;
    private ProgressBar more_pb;
    private TextView more;//更多标签

    /**
     * Keys for the extras handed to the web view when opening one of the user's own articles.
     */
    public static final String NEWS_URL = "newsUrl";
    public static final String ARTICLE_ID_URL = "idUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();//初始化
        initData();
        initListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A friend's articles get the default menu, and the briefing and draft actions appear only
        // for the user's own.
        if (fromOther) return super.onCreateOptionsMenu(menu);//别人的文章不显示菜单
        getMenuInflater().inflate(R.menu.menu_my_article_briefing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case R.id.briefing_create_brief:
                intent.setClass(this, SearchNewsForBriefActivity.class);
                startActivity(intent);
                break;
            case R.id.briefing_create_date:
                intent.setClass(this, CreateDataForBriefActivity.class);
                startActivity(intent);
                break;
            case R.id.my_article_count:
                intent.setClass(this, BaseWebActivity.class);
                intent.putExtra(Settings.TAG_WEB_VIEW, 223);
                intent.putExtra("url", Settings.URL(Settings.MODULE_NEWS, Settings.WEB_ARTICLE_COUNT)
                        + "?userid=" + DBUtils.getInstance().getUserId());
                startActivity(intent);
                break;
            case R.id.my_draft:
                JumpToActivity(this, DraftsActivity.class);
                break;
        }
        // Every item still passes through the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        friendId = getIntent().getStringExtra("uid");
        from = getIntent().getStringExtra("from");
        // Expects the launching Intent to carry "from". Only the value "other" switches to friend
        // mode.
        fromOther = from.equals("other");
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.baseBlue));
    }

    /**
     * Every call starts again from page 1 and sets trustCache back to true. The offline branch
     * differs only in showing a toast first.
     */
    private void initData() {
        pageIndex = 1;
        if (!NetworkUtils.isNetworkAble(this)) {
            Toast.makeText(this, getString(R.string.ex_net_not_able), Toast.LENGTH_SHORT).show();
            trustCache = true;
            getData(1);
        } else {
            trustCache = true;
            getData(1);
        }
    }

    /**
     * The parameter shadows the field. The callbacks compare the two so that only a still-current
     * page request rolls the counter back.
     */
    private void getData(final int pageIndex) {
        RequestParams params;
        // 加载别人的文章和自己的文章
        if (fromOther) {
            // The action bar title is set again on every request, page loads included.
            initActionBar("好友文章", true);
            params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_FRIEND_ARTICLE));
            params.addParameter("userId", friendId);
            params.addParameter("id", DBUtils.getInstance().getUserId());
        } else {
            initActionBar("我的文章", true);
            params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_MY_ARTICLE));
            params.addParameter("userId", DBUtils.getInstance().getUserId());
        }
        params.addParameter("pageIndex", pageIndex);

        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body means there are no more pages. If page 3 was requested and the
                // field is still 3, it drops to 2.
                if (result.equals("")) {
                    showToast("没有更多数据了");
                    if (pageIndex > 1 && MyArticleActivity.this.pageIndex == pageIndex) MyArticleActivity.this.pageIndex--;
                    return;
                }
                MyArticle MyArticle = JSON.parseObject(result, MyArticle.class);
                // Only page 1 replaces the list, and later pages append to it.
                if (pageIndex == 1) mData.clear();
                mData.addAll(MyArticle.getResult());
                // Zero articles hides the list and shows the empty hint. The link to contribute
                // appears only for the user's own articles.
                if (mData.size() == 0) {
                    llToast.setVisibility(View.VISIBLE);
                    if (!fromOther) ll_go_contribute.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                } else {
                    llToast.setVisibility(View.GONE);
                    ll_go_contribute.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // A page above 1 keeps the adapter and refreshes it, while page 1 builds a new
                    // one.
                    if (pageIndex > 1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        initAdapter();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // The same rollback as an empty response, so a failed page can be requested again.
                if (pageIndex > 1 && MyArticleActivity.this.pageIndex == pageIndex) MyArticleActivity.this.pageIndex--;
                showToast(getString(R.string.ex_net_not_able));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
                if (pageIndex > 1) isLoadingMore = false;
                Log.i(TAG, "initData.onFinished: 加载文章列表完成！");
            }

            @Override
            public boolean onCache(String result) {
                if (trustCache) {
                    MyArticle myArticleMineResponse = JSON.parseObject(result, MyArticle.class);
                    mData.clear();
                    mData.addAll(myArticleMineResponse.getResult());
                    llToast.setVisibility(View.GONE);
                    ll_go_contribute.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    if (pageIndex > 1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        initAdapter();
                    }
                    trustCache = false;
                    getData(1);
                }
                return trustCache;
            }
        });
    }

    private void initAdapter() {
        adapter = new MyArticleAdapter(this, mData);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // The spinner is hidden at once instead of waiting for the request to finish.
            @Override
            public void onRefresh() {
                initData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // With 20 items, a last visible position of 18 gives 21 > 20 and loads the
                    // next page. A position of 17 does not. The first-visible check keeps a list
                    // shown from its top from triggering this.
                    if (!isLoadingMore && view.getLastVisiblePosition() + 3 > mData.size() && view.getFirstVisiblePosition() != 0) {
                        isLoadingMore = true;
                        pageIndex++;
                        getData(pageIndex);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyArticle.ResultBean obj = (MyArticle.ResultBean) adapter.getItem(position);
                // Articles in this state open in the editor for the owner. For a friend's article
                // they only show a toast.
                if (TextUtils.equals(obj.getState(), "待审核")) {
                    switch (from) {
                        case "mine":
                            Intent intentEdit = new Intent(MyArticleActivity.this, ContributeStyleOneActivity2.class);
                            // Type 2 edits an existing article by newsId, while the contribute
                            // link below uses type 1 for a new one.
                            intentEdit.putExtra("type", 2);
                            intentEdit.putExtra("newsId", obj.getId());
                            intentEdit.putExtra("from", fromOther);
                            startActivity(intentEdit);
                            break;
                        case "other":
                            showToast("这篇文章待审核！");
                            break;
                    }
                } else {
                    Intent intent = new Intent();

                    switch (from) {
                        case "mine":
                            intent.setClass(MyArticleActivity.this, BaseWebActivity.class);
                            // The owner's article goes to the web view with its URLs and
                            // description. A friend's article passes the whole bean under
                            // Settings.DATA.
                            intent.putExtra(Settings.TAG_WEB_VIEW, 119);
                            intent.putExtra(ARTICLE_ID_URL, obj.getNewsUrl());
                            intent.putExtra("newsId", obj.getId());
                            intent.putExtra(NEWS_URL, obj.getUrl());
                            intent.putExtra("description", obj.getDescription());
                            break;
                        case "other":
                            intent.setClass(MyArticleActivity.this, BaseWebActivity.class);
                            intent.putExtra(Settings.TAG_WEB_VIEW, 108);
                            intent.putExtra(Settings.DATA, obj);
                            break;
                    }
                    startActivity(intent);
                }
            }
        });

        ll_go_contribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyArticleActivity.this, ContributeStyleOneActivity2.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * EventBus delivers every String event to both subscribers, and each one acts only on its own
     * value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreashMyArticle(String event) {
        if (event.equals("FinishToDeleteArticle")) {
            trustCache = false;
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreashArticle(String event){
        if (event.equals("FinishToContribute")){
            initData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again. The check keeps EventBus from
        // rejecting a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration lasts from the first onStart until destruction, so events are still handled
        // while the activity is stopped.
        EventBus.getDefault().unregister(this);
    }
}
