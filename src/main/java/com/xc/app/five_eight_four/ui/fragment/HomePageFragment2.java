/*
 * Drives the home screen: a collapsing header with a city label, search, QR-scan entry and an
 * image banner sits above a TabLayout and ViewPager of news categories. onCreateView only looks up
 * views and hooks this fragment into the header's UcNewsHeaderPagerBehavior. onViewCreated then
 * starts two HTTP requests, one for banner news and one for news type titles, and attaches the
 * click listeners. The title response builds one TestFragment and one tab per type. EventBus
 * location events fill in the city label until the user picks a city through SelectCityActivity,
 * and tab changes decide whether the closed header may scroll.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.GetLocation;
import com.xc.app.five_eight_four.http.param.BannerNewsParams;
import com.xc.app.five_eight_four.http.response.RecommendNewsResponse;
import com.xc.app.five_eight_four.ui.activity.NewsSearchActivity;
import com.xc.app.five_eight_four.ui.activity.ScannerActivity;
import com.xc.app.five_eight_four.ui.adapter.TestFragmentAdapter;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.NewsType;
import com.xc.app.five_eight_four.ui.widget.behavior.UcNewsHeaderPagerBehavior;
import com.xc.app.five_eight_four.ui.widget.selectcity.SelectCityActivity;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as its own tab listener, which moves the pager, and as the behavior's pager-state
 * listener, which only shows snackbars.
 */
public class HomePageFragment2 extends BaseFragment implements TabLayout.OnTabSelectedListener, UcNewsHeaderPagerBehavior.OnPagerStateListener {

    /**
     * Holds one page per tab in tab order; initViewData rebuilds it and hands it to the pager
     * adapter.
     */
    List<TestFragment> mFragments = new ArrayList<>();
    private TabLayout mTableLayout;
    private UcNewsHeaderPagerBehavior mPagerBehavior;
    private LinearLayout mLl_city;//选择城市按钮
    private Banner mHead_banner;//轮播图
    private LinearLayout mLl_news_search;
    private ViewPager mNewsPager;
    private ImageView mIv_scan_code;
    private TextView mTv_city_name;
    private View inflate;
    private static final String TAG = "MainActivity";
    /**
     * Read from the "isLogin" SharedPreferences flag in initData and again in every onResume, so
     * banner clicks check the latest state.
     */
    private boolean isLogin;//用户是否登陆

    /**
     * Set once a city comes back from SelectCityActivity; after that showCity ignores location
     * events so GPS cannot overwrite the manual choice.
     */
    private boolean isSelectCity = false;
    private String city;
    /**
     * Replaced by whichever banner callback runs last, the cached one or the network one.
     */
    private List<RecommendNewsResponse> bannerList = new ArrayList<>();//存放轮播图
    private List<NewsType> mTitleDatas = new ArrayList<>();//文章类型

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.uc_main_view_layout, container, false);
        inflate.findViewById(R.id.iv_github).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyGitHub();
            }
        });
        //处理滚动
        // 获取behavior
        View headerPager = inflate.findViewById(R.id.id_uc_news_header_pager);
        // The layout must attach a UcNewsHeaderPagerBehavior to the header view; otherwise the
        // cast or the listener call on the next lines fails.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) headerPager.getLayoutParams();
        mPagerBehavior = (UcNewsHeaderPagerBehavior) lp.getBehavior();
        mPagerBehavior.setPagerStateListener(this);

        // 获取控件的引用
        mNewsPager = (ViewPager) inflate.findViewById(R.id.id_uc_news_content);
        mTableLayout = (TabLayout) inflate.findViewById(R.id.id_uc_news_tab);
        mLl_city = (LinearLayout) inflate.findViewById(R.id.ll_city);
        mTv_city_name = (TextView) inflate.findViewById(R.id.tv_city_name);
        mLl_news_search = (LinearLayout) inflate.findViewById(R.id.ll_news_search);
        mIv_scan_code = (ImageView) inflate.findViewById(R.id.iv_scan_code);
        mHead_banner = (Banner) inflate.findViewById(R.id.head_banner);

        return inflate;
    }

    private void initEvent() {
        //城市切换
        mLl_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelectCityActivity.class);
                intent.putExtra("CurrentCity", mTv_city_name.getText().toString());
                // Request code 10 is what onActivityResult matches to read the chosen city back;
                // the label text goes along as "CurrentCity".
                startActivityForResult(intent, 10);
            }
        });
        //搜索新闻
        mLl_news_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewsSearchActivity.class);
                startActivity(intent);
            }
        });
        //扫码
        mIv_scan_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toScanQRcode();
            }
        });
    }

    /**
     * 定位回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCity(GetLocation event) {

        // Any exception in this handler is swallowed, so a failure leaves the city label
        // unchanged.
        try {
            // A city picked by hand wins over every later location fix.
            if (isSelectCity) return;
            LogUtils.d("定位地址：" + event.city);
            city = event.city;
            // A fix without a city name leaves the label as it was.
            if (city == null) return;
            // Removes every "市" character, so "杭州市" is shown as "杭州".
            if (city.contains("市")) {
                city = city.replace("市", "");
            }
            if (city == null) {
                city = getString(R.string.default_city);
                mTv_city_name.setText(city);
            }
            mTv_city_name.setText(city);

        } catch (Exception e) {
            //本来是不想处理的异常......
        }
    }

    /**
     * 打开 Git
     **/
    private void openMyGitHub() {
        Uri uri = Uri.parse("https://code-host.example/sample-user");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Throws ActivityNotFoundException if no installed app handles the view intent.
        startActivity(intent);
    }

    /**
     * Builds the tabs and pages from the type list; tabs are appended to the TabLayout without
     * removing any that are already there.
     */
    private void initViewData(List<NewsType> list) {
        mFragments.clear();
        // An empty list still yields one page, built from a blank NewsType under the tab "资讯", so
        // the pager is never empty.
        if (list.size() == 0) {
            mFragments.add(TestFragment.newInstance(new NewsType(), false));
            mTableLayout.addTab(mTableLayout.newTab().setText("资讯"));
        } else {
            for (int i = 0; i < list.size(); i++) {
                LogUtils.d("创建了第几个" + i);
                mFragments.add(TestFragment.newInstance(list.get(i), false));
                mTableLayout.addTab(mTableLayout.newTab().setText(list.get(i).getTypeName()));
            }
        }

        // 设置TabLayout的模式
        mTableLayout.setTabMode(TabLayout.MODE_FIXED);
        // The tab listener moves the pager, and the page-change listener moves the tab, which
        // keeps swipes and taps in sync.
        mTableLayout.setOnTabSelectedListener(this);
        mNewsPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTableLayout));
        // The adapter uses the activity's fragment manager rather than this fragment's child
        // manager.
        mNewsPager.setAdapter(new TestFragmentAdapter(mFragments, getActivity().getSupportFragmentManager()));

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both requests in initData are asynchronous, so the banner and tabs fill in later from
        // their callbacks.
        initData();
        initEvent();
    }

    private void initData() {
        isLogin = (SpUtils.getInstance(getActivity())).readBooleanFromSp("isLogin");//首先判断是否已经登录
        // The banner request takes the clan id as an int, while the title request sends getClanId
        // as a query parameter.
        getBannerNews(getIntClanId());
        //初始化标题
        getNewTitle();
    }

    private void getNewTitle() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_TYPE));
        params.addParameter("clan_id",getClanId());
        // The city is always sent as 0, so the titles do not depend on the selected city.
        params.addParameter("city_id",0);
        LogUtils.d("请求标题参数：" + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("gsfh", "NewsSortActivity.onSuccess: result:" + result);
                // A null body leaves the tabs unbuilt; only onError falls back to the single
                // default tab.
                if (result != null) {
                    // The body is parsed as a JSON array of NewsType and copied into mTitleDatas
                    // before the tabs are built.
                    List<NewsType> newsType = JSON.parseArray(result, NewsType.class);
                    mTitleDatas.clear();
                    mTitleDatas.addAll(newsType);
                    initViewData(mTitleDatas);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // On any request error the list is cleared, so initViewData shows the single
                // default tab.
                mTitleDatas.clear();
                initViewData(mTitleDatas);

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 网络判断
     *
     * @return true：有网络
     */
    private boolean isNetAble() {
        // Shows the no-network toast as a side effect before returning false.
        if (!NetworkUtils.isNetworkAble(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.ex_net_not_able), Toast.LENGTH_SHORT).show();
            return false;
        } else return true;
    }

    /**
     * 获取banner新闻
     */
    private void getBannerNews(final int clanId) {
        // The stored token goes into BannerNewsParams together with the clan id.
        String token = DBUtils.getInstance().getToken();
        BannerNewsParams params = new BannerNewsParams(Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_BANNER), clanId, token);
        // The cache lifetime is 24*60*60*1000 = 86,400,000 ms, one day.
        params.setCacheMaxAge(24 * 60 * 60 * 1000);//缓存一天
        x.http().get(params, new Callback.CacheCallback<List<RecommendNewsResponse>>() {
            @Override
            public void onSuccess(List<RecommendNewsResponse> responseList) {
                // bannerList takes even an empty response before the fallback check.
                if(responseList == null) return;
                bannerList = responseList;
                if (responseList.size() == 0) {
                    // An empty banner list for another clan triggers one more request with clan id
                    // 581; an empty result for 581 ends there, so the retry cannot loop.
                    if(clanId != 581){
                        getBannerNews(581);
                    }
                } else {
                    initBanner(responseList);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // If the network is up the error is only logged; otherwise the user gets the
                // no-network toast.
                if (isNetAble()) {
                    LogUtils.d("轮播图错误：" + ex.getMessage());
                    ex.printStackTrace();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ex_net_not_able), Toast.LENGTH_SHORT).show();
                }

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
                LogUtils.d(TAG, "getBannerNews.onCache: " + "推荐新闻" + result.size() + "条");
                bannerList = result;
                initBanner(result);
                return true;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Autoplay starts here and stops in onPause, so the banner only cycles while the fragment
        // is resumed.
        mHead_banner.startAutoPlay();
        //用户是否登录
        isLogin = SpUtils.getInstance(getActivity()).readBooleanFromSp("isLogin");

    }

    @Override
    public void onPause() {
        super.onPause();
        mHead_banner.stopAutoPlay();
    }

    /**
     * 轮播图
     */
    private void initBanner(final List<RecommendNewsResponse> result) {
        // The promo slide is appended to the list passed in, so the banner images and the click
        // lookup by position use the same list.
        final RecommendNewsResponse spread = new RecommendNewsResponse();
        spread.setUrl(Settings.HOST2 + "XcRoleManager/generalize/showAppActivity");
        spread.setImg_path(Settings.HOST2 + "XcRoleManager/images/banner.png");
        spread.setDescription("推广活动");
        spread.setSubject("推广活动");
        spread.setNewsId(12345);
        result.add(spread);

        mHead_banner.setImageLoader(new BannerImageLoader());
        mHead_banner.setImages(result);
        //设置轮播时间
        mHead_banner.setDelayTime(3000);
        //设置轮播样式
        mHead_banner.setBannerAnimation(Transformer.Default);
        //样式
        mHead_banner.setIndicatorGravity(7);
        //开始轮播
        mHead_banner.start();
        // The click position indexes into result, which includes the appended promo slide as its
        // last item.
        mHead_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The promo slide built above has id 12345. Tapping it while logged out shows
                // the login toast instead of opening.
                if (result.get(position).getNewsId() == 12345 && !isLogin) {
                    ToastUtil.show("请先登录~");
                } else {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    Bundle bundle = new Bundle();
                    // The clicked response is passed to BaseWebActivity as a Serializable under
                    // Settings.DATA, with view tag 105.
                    bundle.putSerializable(Settings.DATA, (Serializable) result.get(position));
                    intent.putExtras(bundle);
                    intent.putExtra(Settings.TAG_WEB_VIEW, 105);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager moves to the chosen tab first; then the header's scroll flag is changed, but
        // only while the header is closed.
        mNewsPager.setCurrentItem(tab.getPosition());
        if (tab.getPosition() == 0) {
            // With the header closed, scrolling is enabled on the first tab; on any other tab it
            // is disabled.
            if (mPagerBehavior.isClosed()) {
                mPagerBehavior.setIsScroll(true);
            }
        } else {
            if (mPagerBehavior.isClosed()) {
                mPagerBehavior.setIsScroll(false);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    @Override
    public void onPagerClosed() {
        // Anchored to the news pager so the snackbar finds the enclosing CoordinatorLayout.
        Snackbar.make(mNewsPager, "pager closed", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onPagerOpened() {
        Snackbar.make(mNewsPager, "pager opened", Snackbar.LENGTH_SHORT).show();
    }


    /**
     * Lets the host reach the header behavior, for example to check whether it is closed.
     */
    public UcNewsHeaderPagerBehavior getmPagerBehavior() {
        return mPagerBehavior;
    }

    /**
     * Jumps to the first page; the page-change listener then selects the first tab as well.
     */
    public void setOneItem() {
        mNewsPager.setCurrentItem(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, so registration is guarded;
        // unregistering only in onDestroy keeps location events arriving while stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    //添加一个打开新窗口的返回处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city picker's request code 10 with RESULT_OK is handled, and data is then
        // expected to carry "SelectCity".
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            String SelectCity = data.getStringExtra("SelectCity");
            mTv_city_name.setText(SelectCity);
            // Locks the label against later location events in showCity.
            isSelectCity = true;

        }
    }

    /**
     * 打开二维码扫码界面
     */
    private void toScanQRcode() {
        // Inflates a dialog offering two ways to scan: the camera or an image from the album.
        final View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_scan_way, null);
        TextView openCamera = (TextView) layout.findViewById(R.id.open_camera);
        TextView openAlbum = (TextView) layout.findViewById(R.id.open_album);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(layout).show();
        openCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The integrator is built on the activity, so the scan result goes to the host
                // activity's onActivityResult, not to this fragment.
                IntentIntegrator intentIntegrator = new IntentIntegrator(getActivity());
                intentIntegrator.setCaptureActivity(ScannerActivity.class);
                intentIntegrator.setOrientationLocked(true);
                intentIntegrator.setPrompt("请扫描二维码");
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                intentIntegrator.initiateScan();
                dialog.dismiss();
            }
        });
        openAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent handlePic = new Intent(Intent.ACTION_GET_CONTENT);
                handlePic.addCategory(Intent.CATEGORY_OPENABLE);
                handlePic.setType("image/*");
                // Also started on the activity with request code 145, so the picked image is
                // handled by the host activity.
                getActivity().startActivityForResult(handlePic, 145);
                dialog.dismiss();
            }
        });

    }

}
