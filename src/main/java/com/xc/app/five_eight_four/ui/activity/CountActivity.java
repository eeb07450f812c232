/*
 * Shows three paged leaderboards (contributions, reads and likes) in one pull-to-refresh list.
 * Logged-in users also see a strip with their own rank, but only on the contribution board. Every
 * request sends the same filter fields (clanId, cityId, startTime, endTime). The tab bar, area
 * picker, clan-pick event and date popups change these fields and then call requestData to reload
 * page one. The integer currunt records the active board and routes refreshes, paging and item
 * clicks to the matching fetcher, list and adapter. The field pageIndex tracks the last page asked
 * for.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.FirstNamePickEvent;
import com.xc.app.five_eight_four.ui.adapter.CountRankAdapter;
import com.xc.app.five_eight_four.ui.adapter.LikeCountRankAdapter;
import com.xc.app.five_eight_four.ui.adapter.ReadCountRankAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.AreaBean;
import com.xc.app.five_eight_four.ui.entity.ContributeCountRank;
import com.xc.app.five_eight_four.ui.entity.LikeCountRank;
import com.xc.app.five_eight_four.ui.entity.MyCountRankInfo;
import com.xc.app.five_eight_four.ui.entity.ReadCountRank;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p>描述：排行榜页<p>
 * <p>功能：提供三种文章的统计数据，查询，显示等功能<p>
 */
@ContentView(R.layout.activity_count)
public class CountActivity extends BaseActivity {
    /**
     * Log tag used by the success logs of the three board fetchers and by the item-click log.
     */
    public static final String TAG = "gsfh";
    /**
     * START_DATE and END_DATE are the selector values passed to showCalWindow; they decide which
     * end of the range a calendar pick fills.
     */
    public static final int START_DATE = 0;
    public static final int END_DATE = 1;
    /**
     * Extra key under which item clicks on the read and like boards put the article URL for the
     * web page.
     */
    public static final String COUNT_NEWS_URL = "url";
    public static final int REQUEST_CODE = 99;
    @ViewInject(R.id.count_date)
    TextView date;//选择日期
    @ViewInject(R.id.count_area)
    TextView area;//选择地区
    @ViewInject(R.id.count_first_name)
    TextView firstName;//选择宗亲会
    @ViewInject(R.id.count_lv)
    PullToRefreshListView mListView;
    @ViewInject(R.id.count_bottom_bar_rg)
    RadioGroup radioGroup;

    /**
     * Strip holding the user's nickname, rank and count. changeMyInfoView sets its visibility and
     * getMyRankData sets its text.
     */
    @ViewInject(R.id.count_my_info_rl)
    RelativeLayout my_info_rl;
    @ViewInject(R.id.my_nick_name)
    TextView my_nick_name_tv;
    @ViewInject(R.id.my_rank)
    TextView my_rank_tv;
    @ViewInject(R.id.my_count)
    TextView my_count_tv;

    /**
     * One adapter per board. Each is rebuilt over its own list whenever page one of that board
     * loads, and is then swapped into the single shared list view.
     */
    private CountRankAdapter countRankAdapter;
    private ReadCountRankAdapter readCountRankAdapter;
    private LikeCountRankAdapter likeCountRankAdapter;

    private List<AreaBean> areaData;
    /**
     * Backing lists the adapters read from. Page one clears them and later pages append, so they
     * grow with each successful pull-up.
     */
    private List<ContributeCountRank.ResultBean> mContributeCountList = new ArrayList<>();
    private List<ReadCountRank.ResultBean> mReadCountList = new ArrayList<>();
    private List<LikeCountRank.ResultBean> mLikeCountList = new ArrayList<>();
    /**
     * The date-range popup and the calendar popup opened from it. They are kept in fields so
     * button and calendar listeners can dismiss them.
     */
    private PopupWindow popupWindow;
    private PopupWindow calPopupWindow;
    /**
     * Dates picked in the calendar but not yet applied. They become startTime and endTime only
     * when the date popup's confirm button is pressed.
     */
    private String startDate;
    private String endDate;
    private TextView startDateTv;
    private TextView endDateTv;
    /**
     * Last CalendarDay picked for each end of the range, compared on each new pick so that start
     * does not fall after end.
     */
    private CalendarDay startDateChoose;
    private CalendarDay endDateChoose;
    private boolean isLogin = false;
    /**
     * Filter values sent with every request. cityId holds a city id from the area picker; clanId
     * holds either getClanId's value or a comma-joined id list from the clan-pick event.
     */
    private String clanId;
    private String cityId;
    /**
     * Page last requested for the active board. Pull-up increments it before fetching, and
     * requestData and tab changes set it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Applied date range sent as startTime and endTime. The tab listener resets them to this fixed
     * start and to today's date.
     */
    private String startTime = "2017-01-01";
    private String endTime = "0";
    /**
     * Read from DBUtils in init. The token stays null for guests and is appended to article URLs
     * only when the user is logged in.
     */
    private int userId;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus is registered first so the clan-pick event can reach getCityList; the
        // isRegistered check avoids registering the same instance twice. init must run before
        // initData because the requests read the login state, filters and endTime that init sets.
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
        initData();
        initListener();
    }

    /**
     * 页面数据初始化
     * <p>Function: init</p>
     */
    private void init() {
        initActionBar("排行榜");
        // Login state is read once here. For the rest of the page's life it decides whether the
        // rank strip and the token are used.
        isLogin = DBUtils.getInstance().isLogin();
        if (isLogin) {
            token = DBUtils.getInstance().getToken();
        } else {
            token = null;
        }
        clanId = getClanId();
        userId = DBUtils.getInstance().getUserId();
        cityId = "0";//全国
        // endTime starts at today while startTime keeps its fixed field default, so the first load
        // covers that whole span.
        endTime = getCurruntDate();
        // BOTH enables pull-down, which reloads page one, and pull-up, which fetches the next
        // page; both are handled in initListener.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

    }

    /**
     * 获取当前时间（年-月-日）
     *
     * @return 当前时间字段
     */
    private String getCurruntDate() {
        Time time = new Time();
        time.setToNow();
        // Time.month counts from 0, hence the +1. Parts are not zero-padded, so a month value of 0
        // with day 5 ends in -1-5.
        String currDate = time.year + "-" + (time.month + 1) + "-" + time.monthDay;
        return currDate;
    }

    /**
     * 页面初始化数据加载
     * <p>Function: initData</p>
     */
    private void initData() {
        // Loads the rank strip and the contribution board, matching currunt's starting value of 1.
        getMyRankData();
        getContributeData(1);

    }

    /**
     * 获取当前用户的排行数据，个人登录页可以看到个人信息条目
     * <p>Function: getMyRankData</p>
     */
    private void getMyRankData() {
        // Skipped for guests, whose rank strip changeMyInfoView keeps hidden.
        if (!isLogin) return;
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.COUNT_MY_INFO));
        params.addParameter("clan_id", clanId);
        params.addParameter("city_id", cityId);
        params.addParameter("startTime", startTime);
        params.addParameter("endTime", endTime);
        params.addParameter("user_id", userId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // An empty body is treated as the user having no contributions, so a
                    // placeholder name and a count of 0 are shown. Any other body is parsed as
                    // MyCountRankInfo.
                    if (result.equals("")) {
                        my_nick_name_tv.setText("您还没有投稿");
                        my_count_tv.setText("0");
                        return;
                    }
                    MyCountRankInfo myCountRankInfo = JSON.parseObject(result, MyCountRankInfo.class);
                    my_nick_name_tv.setText(myCountRankInfo.getUsername());
                    my_rank_tv.setText(String.valueOf(myCountRankInfo.getRownum()));
                    my_count_tv.setText(String.valueOf(myCountRankInfo.getCount()));
                } else {
                    my_nick_name_tv.setText("您还没有投稿");
                    my_count_tv.setText("0");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * 获取投稿数排行榜列表数据
     * <p>Function: getContributeData</p>
     */
    private void getContributeData(int pageIndex) {
        // Sends the shared filters plus the page number. The callback fills mContributeCountList
        // and keeps the pull-to-refresh spinner in step.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.COUNT_RANK));
        params.addParameter("clan_id", clanId);
        params.addParameter("city_id", cityId);
        params.addParameter("startTime", startTime);
        params.addParameter("endTime", endTime);
        params.addParameter("pageIndex", pageIndex);//上拉加载时递加此字段的值，初始值为1
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Log.i(TAG, "getContributeData.onSuccess: result:" + result);
                    // An empty body means the server has no rows for this page. The toast tells
                    // the user, and the spinner is stopped before returning.
                    if (result.equals("")) {
                        showToast("没有更多数据了！");
                        mListView.onRefreshComplete();
                        return;
                    }
                    ContributeCountRank contributeCountRank = JSON.parseObject(result, ContributeCountRank.class);
                    // Page one replaces the list and later pages append. The pageIndex read here
                    // is the method parameter captured by the callback, not the field.
                    if (pageIndex == 1) mContributeCountList.clear();
                    mContributeCountList.addAll(contributeCountRank.getResult());
                    // Later pages only notify the existing adapter. Page one builds a fresh
                    // adapter and sets it on the list view, which is what switches the shared view
                    // to this board after a tab change.
                    if (pageIndex > 1) {
                        countRankAdapter.notifyDataSetChanged();
                    } else {
                        initContributeAdapter();
                    }
                    mListView.onRefreshComplete();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                mListView.onRefreshComplete();
                // On failure, page one still rebinds this board's adapter so the view shows this
                // board. A failed later page steps the field back by one so the next pull-up asks
                // for the same page again: if the field was raised to 3 and that request fails, it
                // returns to 2, and the next pull-up requests 3.
                if (pageIndex == 1) initContributeAdapter();
                if (pageIndex > 1) CountActivity.this.pageIndex--;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
                mListView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 获取点阅榜排行榜列表数据
     * <p>Function: getReadData</p>
     */
    private void getReadData(int pageIndex) {
        // Same request and callback flow as getContributeData, sent to the read-board endpoint and
        // filling mReadCountList.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.COUNT_READ));
        params.addParameter("clan_id", clanId);
        params.addParameter("city_id", cityId);
        params.addParameter("startTime", startTime);
        params.addParameter("endTime", endTime);
        params.addParameter("pageIndex", pageIndex);//上拉加载时递加此字段的值
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Log.i(TAG, "getReadData.onSuccess: result:" + result);
                    if (result.equals("")) {
                        showToast("没有更多数据了！");
                        mListView.onRefreshComplete();
                        return;
                    }

                    ReadCountRank readCountRank = JSON.parseObject(result, ReadCountRank.class);
                    if (pageIndex == 1) mReadCountList.clear();
                    mReadCountList.addAll(readCountRank.getResult());
                    if (pageIndex > 1) {
                        readCountRankAdapter.notifyDataSetChanged();
                    } else {
                        initReadAdapter();
                    }
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                mListView.onRefreshComplete();
                // Same recovery as the contribution board: rebind on page one, or step the page
                // field back on later pages.
                if (pageIndex == 1) initReadAdapter();
                if (pageIndex > 1) CountActivity.this.pageIndex--;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
                mListView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取点赞榜排行榜列表数据
     * <p>Function: getLikeData</p>
     */
    private void getLikeData(int pageIndex) {
        // Same request and callback flow as getContributeData, sent to the like-board endpoint and
        // filling mLikeCountList.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.COUNT_LIKE));
        params.addParameter("clan_id", clanId);
        params.addParameter("city_id", cityId);
        params.addParameter("startTime", startTime);
        params.addParameter("endTime", endTime);
        params.addParameter("pageIndex", pageIndex);//上拉加载时递加此字段的值，初始值为1
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Log.i(TAG, "getLikeData.onSuccess: result:" + result);
                    if (result.equals("")) {
                        showToast("没有更多数据了！");
                        mListView.onRefreshComplete();
                        return;
                    }
                    LikeCountRank likeCountRank = JSON.parseObject(result, LikeCountRank.class);
                    if (pageIndex == 1) mLikeCountList.clear();
                    mLikeCountList.addAll(likeCountRank.getResult());
                    if (pageIndex > 1) {
                        likeCountRankAdapter.notifyDataSetChanged();
                    } else {
                        initLikeAdapter();
                    }
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                mListView.onRefreshComplete();
                // Same recovery as the other boards: rebind on page one, or step the page field
                // back on later pages.
                if (pageIndex == 1) initLikeAdapter();
                if (pageIndex > 1) CountActivity.this.pageIndex--;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
                mListView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 投稿计数榜的列表适配器
     * <p>Function: initContributeAdapter</p>
     */
    private void initContributeAdapter() {
        // A new adapter is created over the board's list each time, and setAdapter makes this
        // board the one displayed.
        countRankAdapter = new CountRankAdapter(CountActivity.this, R.layout.item_count_contribute_count, mContributeCountList);
        mListView.setAdapter(countRankAdapter);
    }

    /**
     * 点阅计数榜的列表适配器
     * <p>Function: initReadAdapter</p>
     */
    private void initReadAdapter() {
        readCountRankAdapter = new ReadCountRankAdapter(CountActivity.this, R.layout.item_count_read_count, mReadCountList);
        mListView.setAdapter(readCountRankAdapter);
    }

    /**
     * 点赞计数榜的列表适配器
     * <p>Function: initLikeAdapter</p>
     */
    private void initLikeAdapter() {
        likeCountRankAdapter = new LikeCountRankAdapter(CountActivity.this, R.layout.item_count_like_count, mLikeCountList);
        mListView.setAdapter(likeCountRankAdapter);
    }

    /**
     * 页面点击监听
     * <p>Function: initListener</p>
     */
    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Switching tabs resets every filter to its default, so a clan, area or date
                // chosen on one board does not carry over. Paging is then reset and page one of
                // the new board is loaded.
                clanId = getClanId();
                cityId = "0";
                startTime = "2017-01-01";
                endTime = getCurruntDate();
                switch (checkedId) {
                    case R.id.rb_contribute:
                        // The rank strip is shown only on the contribution board.
                        changeMyInfoView(true);
                        currunt = 1;//投稿榜
                        pageIndex = 1;
                        getContributeData(1);
                        break;
                    case R.id.rb_read:
                        changeMyInfoView(false);
                        currunt = 2;//点阅榜
                        pageIndex = 1;
                        getReadData(1);
                        break;
                    case R.id.rb_like:
                        changeMyInfoView(false);
                        currunt = 3;//点赞榜
                        pageIndex = 1;
                        getLikeData(1);
                        break;
                }
            }
        });

        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddress2Picker(v);
            }
        });
        firstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clan choice comes back through the EventBus event handled by getCityList,
                // not through an activity result.
                Intent intent = new Intent(CountActivity.this, FirstNamePickActivity.class);
                startActivity(intent);
            }
        });

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDateWindow();
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page one of the current board.
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is incremented before the fetch, and the fetchers' error paths undo
                // this for a failed page.
                pageIndex += 1;
                switch (currunt) {
                    case 1://投稿榜
                        getContributeData(pageIndex);
                        break;
                    case 2://点阅榜
                        getReadData(pageIndex);
                        break;
                    case 3://点赞榜
                        getLikeData(pageIndex);
                        break;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This intent is started only for the read and like boards; the contribution board
                // opens the contributor's article page instead.
                Intent intent = new Intent(CountActivity.this, BaseWebActivity.class);
                intent.putExtra(Settings.TAG_WEB_VIEW, 131);
                String myUrl;
                switch (currunt) {
                    case 1://投稿榜
                        Intent otherIntent = new Intent(CountActivity.this, MyArticleActivity.class);
                        otherIntent.putExtra("from", "other");
                        // position is one ahead of the list index because the pull-to-refresh list
                        // view places its header row before the data, so position 1 maps to index
                        // 0.
                        otherIntent.putExtra("uid", mContributeCountList.get(position - 1).getUser_id());
                        Log.i(TAG, "onItemClick: " + mContributeCountList.get(position - 1).getUser_id());

                        startActivity(otherIntent);
                        break;
                    case 2://点阅榜
                        // Logged-in users get their token appended as a query parameter; guests
                        // get only the article id.
                        if (isLogin) {
                            myUrl = mReadCountList.get(position - 1).getUrl() + "?id=" + mReadCountList.get(position - 1).getNews_info_id() + "&token=" + token;
                        } else {
                            myUrl = mReadCountList.get(position - 1).getUrl() + "?id=" + mReadCountList.get(position - 1).getNews_info_id();
                        }
                        intent.putExtra(COUNT_NEWS_URL, myUrl);
                        startActivity(intent);
                        break;
                    case 3://点赞榜
                        if (isLogin) {
                            myUrl = mLikeCountList.get(position - 1).getUrl() + "?id=" + mLikeCountList.get(position - 1).getNews_info_id() + "&token=" + token;
                        } else {
                            myUrl = mLikeCountList.get(position - 1).getUrl() + "?id=" + mLikeCountList.get(position - 1).getNews_info_id();
                        }
                        intent.putExtra(COUNT_NEWS_URL, myUrl);
                        startActivity(intent);

                        break;
                }

            }
        });
    }

    //按当前榜单重新请求第一页数据
    private void requestData() {
        // Resets paging and reloads page one of the active board. The rank strip is refreshed only
        // on the contribution board, where it is visible.
        pageIndex = 1;
        switch (currunt) {
            case 1://投稿榜
                getContributeData(1);
                getMyRankData();
                break;
            case 2://点阅榜
                getReadData(1);
                break;
            case 3://点赞榜
                getLikeData(1);
                break;
        }
    }

    /**
     * 改变我的个人信息的View
     *
     * @param b 是否显示
     */
    private void changeMyInfoView(Boolean b) {
        // Guests never see the strip, whatever the value of b.
        if (!isLogin) {
            my_info_rl.setVisibility(View.GONE);
            return;
        }
        if (b) {
            my_info_rl.setVisibility(View.VISIBLE);
        } else {
            my_info_rl.setVisibility(View.GONE);
        }
    }

    /**
     * 地址选择弹窗
     * <p>Function: onAddress2Picker</p>
     */
    public void onAddress2Picker(View view) {
        try {
            ArrayList<Province> data = new ArrayList<>();
            // Provinces are parsed from the bundled city2.json asset each time the picker opens.
            // Any read or parse failure is caught below, and then no picker is shown.
            data.addAll(JSON.parseArray(ConvertUtils.toString(getAssets().open("city2.json")), Province.class));
            AddressPicker picker = new AddressPicker(this, data);
            picker.setShadowVisible(true);
            // Counties are hidden so only a province and a city are picked, with the nationwide
            // entry preselected.
            picker.setHideCounty(true);
            picker.setSelectedItem("全国", "全国", "");
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    // Only the city's id becomes the filter; the province choice is not used.
                    cityId = city.getId().toString();
                    requestData();
                }
            });
            picker.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen focusable popup for choosing a date range. Each opening inflates a fresh
     * view, so both date texts start empty even though startDate and endDate keep earlier picks.
     * Confirm therefore applies the range only after both ends are picked in the same opening,
     * then reloads page one.
     */
    private void showChooseDateWindow() {
        View contentView = LayoutInflater.from(CountActivity.this).inflate(R.layout.choose_date_window, null);
        LinearLayout startDateLL = contentView.findViewById(R.id.choose_start_date_ll);
        LinearLayout endDateLL = contentView.findViewById(R.id.choose_end_date_ll);
        startDateTv = contentView.findViewById(R.id.start_date_tv);
        endDateTv = contentView.findViewById(R.id.end_date_tv);
        Button button = contentView.findViewById(R.id.choose_date_confirm_btn);
        ImageView cancelIcon = contentView.findViewById(R.id.choose_date_cancel_icon);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置可触
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        startDateLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalWindow(START_DATE);
            }
        });
        endDateLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalWindow(END_DATE);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(endDateTv.getText())
                        || TextUtils.isEmpty(startDateTv.getText())) {
                    showToast("请选择日期！");
                } else {
                    //根据日期请求数据
                    startTime = startDate;
                    endTime = endDate;
                    popupWindow.dismiss();
                    requestData();
                }
            }
        });
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Opens a full-screen calendar popup over the date popup; witch says which end of the range a
     * pick fills. A pick on the wrong side of the other end is refused with a toast and the
     * calendar stays open. Otherwise the date is written out as year-month-day text and the
     * calendar closes.
     */
    private void showCalWindow(final int witch) {
        View contentView = LayoutInflater.from(CountActivity.this).inflate(R.layout.cal_window, null);
        MaterialCalendarView materialCalendarView = contentView.findViewById(R.id.calendarView);
        // Starts the calendar with today's date selected.
        materialCalendarView.setSelectedDate(new Date());//定位到今天

        calPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置可触
        calPopupWindow.setTouchable(true);
        calPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                switch (witch) {
                    case START_DATE://开始时期
                        startDateChoose = date;
                        // isBefore is strict, so choosing the same day for both ends is accepted.
                        if (endDateChoose != null && endDateChoose.isBefore(date)) {
                            showToast("请选择结束时期之前的日期！");
                            return;
                        } else {
                            // Month is shifted by one and left unpadded, the same format as
                            // getCurruntDate.
                            String d = String.valueOf(date.getYear()) + "-" + String.valueOf(date.getMonth() + 1) + "-" + String.valueOf(date.getDay());
                            startDate = d;
                            startDateTv.setText(startDate);

                        }
                        break;
                    case END_DATE://结束日期
                        endDateChoose = date;
                        if (startDateChoose != null && startDateChoose.isAfter(date)) {
                            showToast("请选择开始时期之后的日期！");
                            return;
                        } else {
                            String d = String.valueOf(date.getYear()) + "-" + String.valueOf(date.getMonth() + 1) + "-" + String.valueOf(date.getDay());
                            endDate = d;
                            endDateTv.setText(endDate);
                        }
                        break;
                }
                // The listener also fires when a day is deselected; only a selection closes the
                // calendar.
                if (selected) {
                    calPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Last city id list received from the clan-pick event.
     */
    private List<String> cityIdList = new ArrayList<>();
    /**
     * Active board, where 1 is contributions, 2 reads and 3 likes. It picks the fetcher used by
     * requestData and pull-up and the action taken on item clicks.
     */
    private int currunt = 1;

    /**
     * 获取宗亲会选择的一级名称
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCityList(FirstNamePickEvent event) {
        // Runs on the main thread when the clan picker posts its result. Ids are joined with a
        // trailing comma, so the ids 12 and 34 become 12,34, with the comma at the end. An empty
        // list leaves clanId as it was, but the page-one reload still runs.
        cityIdList = event.getCityList();
        if (!cityIdList.isEmpty()) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < cityIdList.size(); i++) {
                ids.append(cityIdList.get(i)).append(",");
            }
            clanId = ids.toString();
        }
        requestData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
