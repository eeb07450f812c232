/*
 * Runs a paged search over personal records for the current clan and shows the results in a
 * scrolling list. init reads the saved login token and builds the generation choices, and initData
 * sends one GET request per page and merges the parsed rows into personalInfoList, which the
 * RecyclerView adapter shows directly. The spinners, search button, pull-to-refresh and scroll
 * listener only update the shared fields startDai, endDai, where and pageIndex and then call
 * initData, so each request carries whatever filter values are current at that moment. Tapping a
 * row opens PersonalClanActivity for that record's id.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.DZPRecyclerAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.DZPPersonalInfo;
import com.xc.app.five_eight_four.ui.widget.MyRecyclerView;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电子谱页面
 */
@ContentView(R.layout.activity_dian_zi_pu)
public class DianZiPuActivity extends BaseActivity {

    /**
     * 搜索按钮
     */
    @ViewInject(R.id.dzp_search_btn)
    Button search;
    /**
     * 搜索框
     */
    @ViewInject(R.id.dzp_search_et)
    EditText keywordEt;
    /**
     * 起始代数的spinner
     */
    @ViewInject(R.id.dzp_start_spinner)
    Spinner start_spinner;
    /**
     * 结束代数的spinner
     */
    @ViewInject(R.id.dzp_end_spinner)
    Spinner end_spinner;

    /**
     * 列表
     */
    @ViewInject(R.id.dzp_recycler_view)
    MyRecyclerView recyclerView;

    /**
     * 下拉刷新控件
     */
    @ViewInject(R.id.dzp_swipe_rl)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * spinner数据源
     */
    private List<String> startSpinnerData, endSpinnerData;
    /**
     * RecyclerView适配器
     */
    private DZPRecyclerAdapter myRecyclerAdapter;

    /**
     * 搜索接口所用数据
     */
    private String where, token;

    /**
     * Filter and paging state read by initData: startDai and endDai hold the selected spinner
     * positions, where 0 is the placeholder entry and n is generation n, and pageIndex is the last
     * page requested, starting at 1.
     */
    private int startDai = 0, endDai = 0, pageIndex = 1;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Refreshed on every scroll event and read when scrolling stops, to decide whether the next
     * page should be loaded.
     */
    private int lastVisibleItemPosition;
    private int firstVisibleItemPosition;

    /**
     * Backing list shared with myRecyclerAdapter: page 1 replaces its contents, later pages are
     * appended, and item clicks index into it by adapter position.
     */
    private List<DZPPersonalInfo.DataBean> personalInfoList;

    private String TAG = "DianZiPuActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first so that token and the spinner lists exist. The first page is
        // requested before the adapter is created, so the response has to be handled after
        // onCreate returns, by which time myRecyclerAdapter is set.
        init();
        initData(1);
        initAdapter();
        initListener();
    }

    private void init() {
        mContext = this;
        initActionBar("电子谱");
        dismissInputMethod();
        DbManager db = DBUtils.getInstance().getDbManager();
        try {
            // Only the first stored user row is read. If the query throws, token stays null.
            UserInfoTable userInfoTable = db.selector(UserInfoTable.class)
                    .findFirst();
            token = userInfoTable.getToken();

        } catch (DbException e) {
            e.printStackTrace();
        }
        //初始化spinner数据
        startSpinnerData = new ArrayList<>();
        endSpinnerData = new ArrayList<>();
        startSpinnerData.add(0, "起始代数");
        endSpinnerData.add(0, "结束代数");
        // Index i in both lists stands for generation i, with the placeholder at 0. Each list
        // therefore has 401 entries, and a spinner position can be sent as a generation number
        // unchanged.
        for (int i = 1; i <= 400; i++) {
            startSpinnerData.add("第" + String.valueOf(i) + "代");
            endSpinnerData.add("第" + String.valueOf(i) + "代");
        }
        personalInfoList = new ArrayList<>();
    }

    /**
     * 加载数据,根据pageIndex加载
     */
    private void initData(int pageIndex) {
        // The pageIndex parameter shadows the field. The callbacks use it to know which page this
        // response belongs to, and compare it with the field to see whether a newer page was
        // requested in the meantime.
        RequestParams ent = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.DIANZIPU_SEARCH));
        ent.addParameter("clanId", getClanId());
        ent.addParameter("token", token);
        ent.addParameter("startDai", startDai);
        ent.addParameter("endDai", endDai);
        ent.addParameter("where", where);
        ent.addParameter("pageIndex", pageIndex);
        x.http().get(ent, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                DZPPersonalInfo mDzpPersonalInfo = JSON.parseObject(result, DZPPersonalInfo.class);
                String state = mDzpPersonalInfo.getState();
                // State 3 leaves this screen for a web page and finish() closes it, so nothing is
                // merged.
                if (state.equals("3")) {
                    //token失效.重新登录
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    intent.putExtra(Settings.TAG_WEB_VIEW, 128);
                    startActivity(intent);
                    finish();
                    return;
                } else if (state.equals("2")) {
                    showToast("没有更多了~");
                    // Undo the increment only if this was the latest page asked for and not page
                    // 1. For example, with the field at 3, an empty page 3 resets it to 2, so the
                    // next scroll asks for page 3 again.
                    if (pageIndex > 1 && DianZiPuActivity.this.pageIndex == pageIndex) DianZiPuActivity.this.pageIndex--;
                    return;
                }
                // A first page, from a new search or a refresh, replaces the old results instead
                // of adding to them.
                if (pageIndex == 1) {
                    personalInfoList.clear();
                }
                personalInfoList.addAll(mDzpPersonalInfo.getData());
                if (pageIndex > 0) {
                    myRecyclerAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // Same rollback as for an empty page, so a failed page can be requested again by
                // scrolling.
                if (pageIndex > 1 && DianZiPuActivity.this.pageIndex == pageIndex) DianZiPuActivity.this.pageIndex--;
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
        //初始化适配器
        CommonBaseAdapter<String> startAdapter = new CommonBaseAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, startSpinnerData) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                TextView tv = holder.getView(android.R.id.text1);
                tv.setText(s);
            }
        };
        start_spinner.setAdapter(startAdapter);

        CommonBaseAdapter<String> endAdapter = new CommonBaseAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, endSpinnerData) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                TextView tv = holder.getView(android.R.id.text1);
                tv.setText(s);
            }
        };
        end_spinner.setAdapter(endAdapter);
        //列表
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter is built on personalInfoList itself, so the request callback only has to
        // change that list and call notifyDataSetChanged.
        myRecyclerAdapter = new DZPRecyclerAdapter(mContext, R.layout.item_dzp_personal_info, personalInfoList);
        recyclerView.setAdapter(myRecyclerAdapter);
    }

    private void initListener() {
        //给起始代数spinner添加选择事件
        start_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the choice. Nothing is fetched until a search, refresh or scroll
                // calls initData.
                startDai = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //给结束代数spinner添加选择事件
        end_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                endDai = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //给搜索按钮添加点击事件
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                where = keywordEt.getText().toString();
                // A new search restarts at page 1, so onSuccess clears the earlier results.
                pageIndex = 1;
                initData(pageIndex);
                dismissInputMethod();
            }
        });
        //设置下拉刷新进度背景色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.baseBlue));
        //设置下拉刷新颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.white);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                initData(pageIndex);
                // The request is asynchronous, so the refresh indicator is hidden at once rather
                // than when the data arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        //滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more once scrolling stops with the last visible row within three of the
                // end and the list scrolled off its top. For example, with 20 rows, a last visible
                // position of 17 gives 20 >= 20. A list that fits on one screen keeps first
                // position 0 and never pages here.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 3 >= mLinearLayoutManager.getItemCount()
                        && firstVisibleItemPosition != 0) {
                    // pageIndex is advanced before the response arrives. onSuccess and onError
                    // step it back if that page is empty or fails.
                    pageIndex++;
                    initData(pageIndex);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            }
        });
        //给recyclerView添加item点击监听
        recyclerView.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Adapter positions match indexes in personalInfoList because the adapter was
                // built on that list.
                int position = recyclerView.getChildAdapterPosition(view);//获取view的位置
                Intent intent = new Intent(mContext, PersonalClanActivity.class);
                intent.putExtra("detailId", personalInfoList.get(position).getId());
                startActivity(intent);
            }
        });
    }
}
