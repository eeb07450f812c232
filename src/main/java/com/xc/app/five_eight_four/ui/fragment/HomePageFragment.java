/*
 * Builds the home tab: a pull-to-refresh news list whose header holds a banner carousel, a
 * scrolling ranking of contributors and shortcut buttons to other screens. onViewCreated runs
 * init, initView, initData and initListener in that order, and initData calls getData, which
 * starts three separate requests for the banner, the first news page and the ranking. The banner
 * and news requests are cached GETs with a 24h lifetime, and the shared trustCache flag decides
 * whether a cached reply ends a request or the network is still asked. Pulling down reloads
 * everything from page 1, pulling up appends the next page, and EventBus string events trigger a
 * full reload.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synnapps.carouselview.ImageListener;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.param.BannerNewsParams;
import com.xc.app.five_eight_four.http.param.NewsParams;
import com.xc.app.five_eight_four.http.response.RecommendNewsResponse;
import com.xc.app.five_eight_four.ui.activity.ContributeStyleOneActivity2;
import com.xc.app.five_eight_four.ui.activity.CountActivity;
import com.xc.app.five_eight_four.ui.activity.LoginActivity;
import com.xc.app.five_eight_four.ui.activity.MainActivity;
import com.xc.app.five_eight_four.ui.activity.MyArticleActivity;
import com.xc.app.five_eight_four.ui.activity.NewsSortActivity;
import com.xc.app.five_eight_four.ui.adapter.NewsAdapter;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.CountTopRank;
import com.xc.app.five_eight_four.ui.entity.HomeNews;
import com.xc.app.five_eight_four.util.BaiduMapLocation;
import com.xc.app.five_eight_four.util.BannerImageLoader;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.NetworkUtils;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_home_page)
public class HomePageFragment extends Fragment {

    public static final String CURRENT_CITY = "CurrentCity";
    public static final String KEY_WORDS = "KeyWords";
    public static final String NEWS_DETAILS_URL = "detailsUrl";
    @ViewInject(R.id.home_fragment_lv)
    PullToRefreshListView mRefreshListView;
    private TextView head_zutong;
    private TextView head_zixun;
    private TextView head_contribute;
    private TextView head_myArticle;
    private Banner head_banner;
    private ListView mListView;
    private View head_view;
    private NewsAdapter mNewsAdapter;
    private static final String TAG = "HomePageFragment";



    private String city = null;
    /**
     * Read once in init and not refreshed, so the error callbacks pick between printing the stack
     * trace and showing the offline toast based on the network state at startup.
     */
    private boolean isNetAble = false;
    private RelativeLayout head_count;
    private MainActivity mainActivity;


    private boolean hasNews = false;
    /**
     * Replaced by each banner response and read by position in the ImageListener, so it must hold
     * the same list that was handed to the carousel.
     */
    private List<RecommendNewsResponse> bannerList = new ArrayList<>();
    /**
     * Shared by reference with NewsAdapter, so getNews clears and appends to this instance instead
     * of replacing it, and notifyDataSetChanged then shows the new rows.
     */
    private List<HomeNews.ResultBean> mHomeNewsData = new ArrayList<>();
    private DbManager db;

    /**
     * Returned from the onCache callbacks: true lets a cached reply end the request, false sends
     * the request to the network anyway; it starts true so the first load can show cached content.
     */
    private boolean trustCache = true;

    private String paramIds;
    /**
     * Numeric form of getClanId used for the banner and news params; getCountRank passes the
     * string form directly.
     */
    private int clanId;
    /**
     * Gates the contribute, my-articles and promotion-banner actions; onResume reads it again so
     * returning from login takes effect.
     */
    private boolean isLogin;
    private TextView marquee;
    /**
     * Page currently loaded in the list; pull-up increments it before requesting, pull-down resets
     * it to 1.
     */
    private int pageIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inf, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent so it can be attached later as a ListView header in initView.
        head_view = inf.inflate(R.layout.header_view_homepage, null);
        head_banner = (Banner) head_view.findViewById(R.id.head_banner);
        head_zutong = (TextView) head_view.findViewById(R.id.head_zutong);
        head_zixun = (TextView) head_view.findViewById(R.id.head_zixun);
        head_contribute = (TextView) head_view.findViewById(R.id.head_contribute);
        head_myArticle = (TextView) head_view.findViewById(R.id.head_myArticle);
        head_count = (RelativeLayout) head_view.findViewById(R.id.head_count);
        marquee = (TextView) head_view.findViewById(R.id.marquee);
        marquee.setSelected(true); //使文本能够滚动显示
        // Returns the fragment_home_page root and fills mRefreshListView, which initView needs, so
        // injection has to happen here before onViewCreated.
        return x.view().inject(this, inf, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first because it sets mainActivity, clanId and isLogin that the requests
        // and listeners read, and initView attaches the header and mode before any data arrives.
        init();
        initView();
        initData();
        initListener();
    }

    private void init() {
        mainActivity = ((MainActivity) getActivity());
        isNetAble = NetworkUtils.isNetworkAble(getActivity());
        db = DBUtils.getInstance().getDbManager();
        isLogin = SpUtils.getInstance(getActivity()).readBooleanFromSp("isLogin");
        // Integer.parseInt throws NumberFormatException if the stored value is not numeric;
        // getClanId only replaces missing values.
        clanId = Integer.parseInt(getClanId());
        // Created and started here but not kept in a field.
        BaiduMapLocation baiduMapLocation = new BaiduMapLocation(getActivity());
        baiduMapLocation.onCreate();
        boolean hasNews = this.hasNews;

    }

    public String getClanId() {
        SpUtils instance = SpUtils.getInstance(getActivity());
        String clanId = instance.readStringFromSp("clanId");
        // A null, empty or literal "null" preference all fall back to the clan id string resource.
        if (clanId == null || clanId.isEmpty() || "null".equals(clanId)) {
            clanId = getString(R.string.clan_id);
        }
        return clanId;
    }

    private void initView() {
        // Adds the header to the inner ListView before initAdapter sets an adapter, which older
        // ListView versions require.
        mListView = mRefreshListView.getRefreshableView();
        mListView.addHeaderView(head_view);
        // BOTH makes the list fire both onPullDownToRefresh and onPullUpToRefresh set in
        // initListener.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); //设置模式为可以下拉刷新、上拉加载更多
    }

    private void initData() {
        boolean networkAble = NetworkUtils.isNetworkAble(getActivity());
        // Offline, trustCache stays true so any cached replies end their requests, and the refresh
        // indicator is closed at once; online also starts with trustCache true so cached content
        // appears first.
        if (!networkAble) {
            Toast.makeText(mainActivity, getString(R.string.ex_net_not_able), Toast.LENGTH_SHORT).show();
            trustCache = true;
            getData();
            mRefreshListView.onRefreshComplete();
        } else {
            trustCache = true;
            getData();
        }

    }

    /**
     * 获取所有数据
     */
    private void getData() {
        // The three requests run independently and their callbacks may arrive in any order.
        getBannerNews();
        getNews(1);
        getCountRank();
    }

    //投稿排名
    private void getCountRank() {
        // Unlike the banner and news requests, this one sets no cache age.
        String url = Settings.URL(Settings.MODULE_NEWS, Settings.COUNT_TOP_RANK);
        RequestParams params = new RequestParams(url);
        params.addParameter("clan_id", getClanId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Builds one line from the 1-based rank: for users a and b it becomes "投稿排名： 1. a"
                // plus spaces, then "2. b" plus spaces, and the selected marquee scrolls it.
                if (result != null) {
                    CountTopRank countTopRank = JSON.parseObject(result, CountTopRank.class);
                    List<CountTopRank.ResultBean> result1 = countTopRank.getResult();
                    //[投稿排名：1. zhangsan 2. lisi 3. wangwu]
                    String str = "投稿排名： ";
                    for (int i = 1; i <= result1.size(); i++) {
                        str = str + i + ". " + result1.get(i - 1).getUsername() + "                   ";
                    }
                    marquee.setText(str);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();

            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 轮播图详情
     */
    private void getBannerNews() {
        String url = Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_BANNER);
        // Sends the numeric clanId and the token held by DBUtils.
        BannerNewsParams params = new BannerNewsParams(url, clanId, DBUtils.getInstance().getToken());
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
        params.setCacheMaxAge(1000 * 60 * 60 * 24); //设置缓存过期时间 24h
        x.http().get(params, new Callback.CacheCallback<List<RecommendNewsResponse>>() {
            @Override
            public void onSuccess(List<RecommendNewsResponse> result) {
                if (result != null) {
                    Log.i(TAG, "getBannerNews.onSuccess: 推荐新闻" + result.size() + "条");
                    bannerList = result;
                    // An empty list for this clan starts a second request with the fixed clan 581,
                    // with the same token and cache age; its reply replaces bannerList and fills
                    // the carousel.
                    if (bannerList.size() == 0) {
                        //如果推荐新闻为0，取581推荐新闻
                        BannerNewsParams params = new BannerNewsParams(url, 581, DBUtils.getInstance().getToken());
                        params.setCacheMaxAge(1000 * 60 * 60 * 24); //设置缓存过期时间 24h
                        x.http().get(params, new Callback.CacheCallback<List<RecommendNewsResponse>>() {
                            @Override
                            public void onSuccess(List<RecommendNewsResponse> result) {
                                if (result != null) {
                                    Log.i(TAG, "getBannerNews.onSuccess: 推荐新闻" + result.size() + "条");
                                    bannerList = result;
                                    initBanner(result);
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                if (isNetAble)
                                    ex.printStackTrace();
                                else
                                    Toast.makeText(mainActivity, getString(R.string.ex_net_not_able), Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onCancelled(CancelledException cex) {
                                cex.printStackTrace();
                            }

                            @Override
                            public void onFinished() {

                            }

                            @Override
                            public boolean onCache(List<RecommendNewsResponse> result) {
                                Log.i(TAG, "getBannerNews.onCache: 推荐新闻" + result.size() + "条");
                                bannerList = result;
                                initBanner(result);
                                // Same rule as the outer onCache: true lets this cached reply end
                                // the request.
                                return trustCache;
                            }
                        });
                    } else {
                        initBanner(result);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isNetAble)
                    ex.printStackTrace();
                else
                    Toast.makeText(mainActivity, getString(R.string.ex_net_not_able), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(List<RecommendNewsResponse> result) {
                Log.i(TAG, "getBannerNews.onCache: 推荐新闻" + result.size() + "条");
                bannerList = result;
                initBanner(result);
                // While trustCache is true a cached banner list ends the request; after
                // getNews.onCache or a pull-down sets it false, the network is queried too.
                return trustCache; //true:有缓存就不再请求网络   false:即使有缓存,还是请求网络
            }
        });
    }

    /**
     * 轮播图填充数据
     *
     * @param result
     */
    private void initBanner(final List<RecommendNewsResponse> result) {
        //推广活动,放在轮播图最后一张
        RecommendNewsResponse spread = new RecommendNewsResponse();
        // The promotion item is appended to the list passed in, which is the same object as
        // bannerList, and the newsId 12345 marks it for the click handler below.
        spread.setUrl(Settings.HOST2 + "XcRoleManager/generalize/showAppActivity");
        spread.setImg_path(Settings.HOST2 + "XcRoleManager/images/banner.png");
        spread.setDescription("推广活动");
        spread.setSubject("推广活动");
        spread.setNewsId(12345);
        result.add(spread);

        //轮播图填充数据
        head_banner.setImageLoader(new BannerImageLoader(
        ));
        head_banner.setImages(result);
        head_banner.setDelayTime(3000);
        head_banner.setBannerAnimation(Transformer.Default);
        head_banner.setIndicatorGravity(7); //指示器靠右
        head_banner.start();
        head_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                //跳转到推广活动
                //判断有没有登录
                if (result.get(position).getNewsId() == 12345 && !isLogin) {
                    ToastUtil.show("请先登录~");
                    return;
                }

                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                Bundle bundle = new Bundle();
                // Opens the web activity with the clicked banner item under Settings.DATA and web
                // tag 105; news rows use tag 121 instead.
                bundle.putSerializable(Settings.DATA, (Serializable) result.get(position));
                intent.putExtras(bundle);
                intent.putExtra(Settings.TAG_WEB_VIEW, 105);
                startActivity(intent);
            }
        });
    }


    /**
     * 获取新闻列表
     *
     * @param pageIndex 页码
     */
    private void getNews(final int pageIndex) {
        // 新闻列表数据
        String url = Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_GET_MORE);
        // The page number goes into the request, so each page has its own cached reply.
        NewsParams params = new NewsParams(url, clanId, pageIndex);
        params.setCacheMaxAge(1000 * 60 * 60 * 24); //设置缓存过期时间 24h
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    //解析数据
                    HomeNews homeNews = JSON.parseObject(result, HomeNews.class);
                    // Page 1 clears the list so a reload replaces it, and initAdapter builds a
                    // fresh adapter; later pages, for example page 2 after one pull-up, are
                    // appended and only notifyDataSetChanged is called.
                    if (pageIndex == 1)
                        mHomeNewsData.clear();
                    mHomeNewsData.addAll(homeNews.getResult());
                    if (pageIndex > 1)
                        mNewsAdapter.notifyDataSetChanged();
                    else
                        initAdapter(); //首次设置Adapter
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isNetAble)
                    ex.printStackTrace();
                else
                    Toast.makeText(mainActivity, getString(R.string.ex_net_not_able), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so the pull indicator closes in every
                // case.
                mRefreshListView.onRefreshComplete(); //刷新完毕关闭刷新

            }

            @Override
            public boolean onCache(String result) {
                // On the first load a cached page fills the list, then trustCache is set false and
                // getData runs again so the banner, news and ranking are all fetched from the
                // network; the return value is now false, so this request also continues to the
                // network.
                if (trustCache) {
                    //解析数据
                    HomeNews homeNews = JSON.parseObject(result, HomeNews.class);
                    mHomeNewsData.clear();
                    mHomeNewsData.addAll(homeNews.getResult());
                    Log.i(TAG, "getNews.onCache: mHomeNewsData.size():" + mHomeNewsData.size() + "条新闻");
                    initAdapter();
                    trustCache = false;
                    getData();
                }
                return trustCache;
            }
        });
    }

    /**
     * 初始化ListView适配器,图文混排
     */

    private void initAdapter() {

        // A new adapter is created for each first-page load, always over the shared mHomeNewsData
        // list.
        mNewsAdapter = new NewsAdapter(getActivity(), mHomeNewsData);
        mListView.setAdapter(mNewsAdapter);
    }


    /**
     * 监听
     */
    private void initListener() {

        //轮播图监听
        ImageListener imageListener = new ImageListener() {

            @Override
            public void setImageForPosition(final int position, ImageView imageView) {
                //使用xUtils3加载图片
                ImageOptions options = new ImageOptions.Builder()
                        .setSize(0, 0)//指定要显示的图片大小，如果不指定，则使用imageView宽高或图片原始大小进行显示.单位px
                        .setLoadingDrawableId(R.drawable.ic_loading_big)//加载中显示的默认图片
                        .build();
                x.image().bind(imageView, bannerList.get(position).getImg_path(), options);

                //监听轮播图点击
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转
                        Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.DATA, (Serializable) bannerList.get(position));
                        intent.putExtras(bundle);
                        intent.putExtra(Settings.TAG_WEB_VIEW, 105);
                        startActivity(intent);
                    }
                });
            }
        };

        //listview刷新
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting trustCache false makes every onCache return false, so the reload always
                // reaches the network, and paging restarts at 1.
                trustCache = false;
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the news list is paged; the banner and ranking are not refetched on
                // pull-up.
                pageIndex++;
                getNews(pageIndex);
            }
        });

        //点击条目
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //消息新闻详情
                position = position - 2;
                if (position < 0) {
                    return;
                }
                HomeNews.ResultBean resultBean = (HomeNews.ResultBean) mNewsAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(Settings.DATA, resultBean);
                intent.putExtras(bundle);
                intent.putExtra(Settings.TAG_WEB_VIEW, 121);
                startActivity(intent);
            }
        });

        //组通
        head_zutong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the portal address hands the page to an outside browser instead
                // of the in-app web activity.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Settings.HOST_PORTAL + Settings.HOME_PAGE));
                startActivity(intent);

            }
        });

        //资讯
        head_zixun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsSortActivity.class);
                intent.putExtra("city", city);
                startActivity(intent);

            }
        });

        //投稿
        head_contribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否登录
                if (isLogin && DBUtils.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), ContributeStyleOneActivity2.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });

        //我的投稿
        head_myArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of 0 also counts as logged out, in addition to the two login flags.
                if (DBUtils.getInstance().getUserId() == 0 || !isLogin || !DBUtils.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity(), MyArticleActivity.class);
                    intent.putExtra("from", "mine");
                    startActivity(intent);

                }
            }
        });

        head_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CountActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay is stopped in onPause and resumed here so the carousel only scrolls while
        // visible.
        head_banner.startAutoPlay();
        isLogin = SpUtils.getInstance(getActivity()).readBooleanFromSp("isLogin");
    }

    @Override
    public void onPause() {
        super.onPause();
        head_banner.stopAutoPlay();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice, because onStart can run repeatedly
        // while the only unregister is in onDestroy.
        if (EventBus.getDefault().isRegistered(this) == false)
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart; events are still received while the fragment is
        // stopped but not destroyed.
        EventBus.getDefault().unregister(this);
    }

    //刷新新闻数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(String from) {
        // Both subscribers receive every String event posted; each one reacts only to its own
        // value and reloads all three sections using the current trustCache.
        if (from.equals("FinishToContribute")) {
            getData();
        }
    }

    //删除投稿后，刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreashMyArticle(String data) {
        if (data.equals("FinishToDeleteArticle")) {
            getData();
        }
    }


}
