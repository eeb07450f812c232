/*
 * Runs one WebView screen whose behaviour is picked by the int extra under Settings.TAG_WEB_VIEW.
 * init() switches on that value to set the action bar title, install page clients, set mode flags,
 * and load a URL built from the clan id, the login token and intent extras. Those flags
 * (isShowMenu, myArticle, isGongDeBang, isEditingSpectrum, personalDetails, exchangeCard,
 * shareable, javascript) are read later by onCreateOptionsMenu, onOptionsItemSelected, onKeyDown
 * and share(). Sharing parses the current page URL to choose a server endpoint, then opens the
 * share panel or passes data to another app's bound service. Page JavaScript calls into
 * JavaScriptinterface, which mostly posts EventBus messages that the @Subscribe methods here
 * handle on the main thread.
 */
package com.xc.app.five_eight_four.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ShareInfoManager_For_FIVE_EIGHT_FOUR;
import com.xc.app.five_eight_four.ShareInfo_For_FIVE_EIGHT_FOUR;
import com.xc.app.five_eight_four.event.LocationDetial;
import com.xc.app.five_eight_four.event.ShareNewsWeb;
import com.xc.app.five_eight_four.event.UploadImageWeb;
import com.xc.app.five_eight_four.http.MyWebViewClient;
import com.xc.app.five_eight_four.http.response.CheckResponse;
import com.xc.app.five_eight_four.http.response.RecommendNewsResponse;
import com.xc.app.five_eight_four.http.response.ShareNewsDataResponse;
import com.xc.app.five_eight_four.http.response.StateResponse;
import com.xc.app.five_eight_four.service.DownLoadService;
import com.xc.app.five_eight_four.ui.activity.ChooseShowStyleActivity;
import com.xc.app.five_eight_four.ui.activity.ContributeStyleOneActivity2;
import com.xc.app.five_eight_four.ui.activity.FriendDetailsActivity;
import com.xc.app.five_eight_four.ui.activity.IdentificationActivity;
import com.xc.app.five_eight_four.ui.activity.LoginActivity;
import com.xc.app.five_eight_four.ui.activity.MyArticleActivity;
import com.xc.app.five_eight_four.ui.activity.QRCodeInfoByIdActivity;
import com.xc.app.five_eight_four.ui.activity.RuleOfShowGDBActivity;
import com.xc.app.five_eight_four.ui.entity.HomeNews;
import com.xc.app.five_eight_four.ui.entity.MyArticle;
import com.xc.app.five_eight_four.ui.entity.SelectedNews;
import com.xc.app.five_eight_four.ui.entity.ShareGongDeBangData;
import com.xc.app.five_eight_four.ui.entity.ShareMyGongDeBangData;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.HttpUtils;
import com.xc.app.five_eight_four.util.RedPacketUtils;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.ToastUtil;
import com.xc.market.ShareResult;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * WebView界面的基类
 */
@ContentView(R.layout.activity_base_web)
public class BaseWebActivity extends BaseActivity {
    private static final String TAG = "BaseWebActivity";

    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.pb)
    private ProgressBar progressBar;
    /**
     * The pull-to-refresh container. Its handler in init() reloads the page, and
     * MyWebChromeViewClient ends the refresh when progress reaches 100. Modes that never install
     * that chrome client have nothing here that ends a refresh.
     */
    @ViewInject(R.id.ptr)
    private PtrFrameLayout ptr;

    /**
     * webUrl is the base that share() appends its query suffix to. init() sets it once at the end:
     * in article-detail mode 119 it is the "idUrl" extra, otherwise whatever webView.getUrl()
     * returns at that moment. imgUrl, title and content are filled from the serialized news item
     * in the detail modes.
     */
    private String webUrl, imgUrl, title, content;
    /**
     * newsId is written by the share parsers and read by umShareListener when it saves a share
     * record, so the last id parsed is the one sent. editId holds the "newsId" extra of mode 119
     * and feeds delete and edit. uId goes into the merit-board URLs.
     */
    private int donateId, newsId, editId, uId;
    /**
     * token is null when the user is not logged in and is refreshed in onResume. Because URLs are
     * built by string concatenation, a logged-out load carries the text "token=null".
     */
    private String token, clanId;
    /**
     * A history of URLs used only by editing mode 136. shouldOverrideUrlLoading pushes each
     * requested URL, and onBackPressed pops the top and reads the new top back into loadingUrl, so
     * the menu follows the page the user returns to.
     */
    public List<String> rollbackStack = new ArrayList<>();

    /**
     * Returned by onCreateOptionsMenu. When it is false the menu is not shown, even if a menu
     * resource was inflated. Some modes and title changes set it to false after the fact.
     */
    private boolean isShowMenu = false;
    /**
     * Gate checked first by share(). Mode 101 starts it at false, and the ShareNewsWeb subscriber
     * switches it to true once a URL other than firstUrl is reported. Nothing in this class turns
     * it back to false after that.
     */
    private boolean shareable = true;

    /**
     * Set only in mode 101, to the category page without its token. It lets loadUrl(ShareNewsWeb)
     * tell that first page apart from the pages opened from it.
     */
    private String firstUrl = "";

    private boolean isShowDownloadApp = false;
    /**
     * Selects the personal-details menu. onReceivedTitle clears it when certain page titles
     * arrive.
     */
    private boolean personalDetails = false;
    /**
     * Set only in mode 112. It makes share() take the business-card path instead of parsing an
     * article URL.
     */
    private boolean exchangeCard = false;
    /**
     * Stays -1 until onReceivedTitle sees one of two titles and sets it to 1. From then on
     * checkCanDoRefresh refuses every pull-to-refresh for the rest of this activity's life.
     */
    private int backnum = -1;

    /**
     * Set only in lottery mode 116, to stop pull-to-refresh from reloading that page.
     */
    private boolean disableRefresh = false;
    /**
     * The platforms shown on the share panel, in this order. umShareListener matches these same
     * four names when deciding whether to save a share record.
     */
    public static final SHARE_MEDIA displaylist[] = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE
    };
    private SHARE_MEDIA platfrom = null;

    private String WEB_URL = null;
    /**
     * myArticle is true only in mode 119 and picks the article menus and the idUrl-based webUrl.
     * isBrief, read from the "description" extra, picks the brief variants of those menus.
     */
    private boolean myArticle = false;
    private boolean isBrief = false;
    /**
     * Set in mode 106 so that onCreateOptionsMenu shows the merit-board menu.
     */
    private boolean isGongDeBang = false;  // 功德榜

    private PackageInfo mPackageInfo;
    /**
     * Kept so onDestroy can unbind the companion share service. A second call to connectZutongAidl
     * replaces it.
     */
    private ServiceConnection mServiceConnection;
    private ShareInfoManager_For_FIVE_EIGHT_FOUR mShopInfoManager;
    /**
     * A snapshot of webView.getUrl() taken by the share methods and read again inside their async
     * callbacks to cut the shared URL. A later share request overwrites it.
     */
    private String donateShareUrl;

    /**
     * Set by the JS bridge method toIdentification. onResume then reloads the page once, on return
     * from the identification screen, and clears the flag.
     */
    private boolean refreshWebPage = false;
    private String myArticleIdUrl;
    /**
     * Request code used by every file chooser in MyWebChromeViewClient. onActivityResult routes
     * results by this code to whichever upload callback is pending.
     */
    private static final int FILE_CHOOSER_RESULTCODE = 1;
    private static final int FILE_CHOOSER_RESULTCODE_5 = 2;
    /**
     * mUploadMessage is the single-URI callback from the older openFileChooser overloads.
     * mUploadMessageArr is the array callback from onShowFileChooser. Each must receive exactly
     * one value and then be cleared, which onActivityResult and onActivityResultAboveL do.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArr;

    // 判断是否是编辑谱
    private boolean isEditingSpectrum = false;

    // 当前浏览器加载的url
    private String loadingUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initWebView(false) gives every mode the base settings and a MyWebViewClient before
        // init() runs. Modes that never call initWebView(true) or set their own clients keep these
        // defaults.
        super.onCreate(savedInstanceState);
        initWebView(false);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after every stop, and EventBus throws if the same subscriber is
        // registered twice, so registration is checked first. Unregistering happens only in
        // onDestroy, so events still arrive while the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
            // Puts the bridge object on the page as window.android on every resume. Adding it
            // again under the same name replaces the earlier object.
            webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
        }
        if (DBUtils.getInstance().isLogin()) {
            // Login can change while another screen is in front, so the token is re-read here.
            // Later URL building, such as the promotion-share path, uses this refreshed value.
            token = DBUtils.getInstance().getToken();
        } else {
            token = null;
        }
        if (refreshWebPage) {
            // Reloads once after the flag was raised by toIdentification, then clears it so later
            // resumes do not reload.
            webView.reload();
            refreshWebPage = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
        cancelToast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Non-null only if connectZutongAidl has bound the companion share service during this
        // activity's life.
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
        // WebView JavaScript timers are shared by every WebView in the process, so they are
        // resumed here before this instance is destroyed.
        webView.resumeTimers();
        webView.destroy();
        // Clears the flag that makes the back and home keys defer to the page's webBack().
        javascript = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menus are chosen by a fixed priority: personal details, then article (brief or full),
        // then merit board, then editing mode, then the default news-share menu.
        // isHideFunctionInThisClan() from the base class picks the variants without a share item.
        if (personalDetails) {
            getMenuInflater().inflate(R.menu.menu_personal_details, menu);
        } else if (myArticle) {
            if (isBrief) {
                if (isHideFunctionInThisClan()) {
                    getMenuInflater().inflate(R.menu.menu_my_brief_no_share, menu);
                } else {
                    getMenuInflater().inflate(R.menu.menu_my_brief, menu);
                }
            } else {
                if (isHideFunctionInThisClan()) {
                    getMenuInflater().inflate(R.menu.menu_my_article_details_no_share, menu);
                } else {
                    getMenuInflater().inflate(R.menu.menu_my_article_details_with_share, menu);
                }
            }
        } else if (isGongDeBang) {
            if (isHideFunctionInThisClan()) {
                getMenuInflater().inflate(R.menu.menu_show_gdb, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_show_gdb_with_share, menu);
            }
        } else if (isEditingSpectrum) {
            getMenuInflater().inflate(R.menu.menu_bian_xiu_share, menu);
            // In editing mode the visible items depend on loadingUrl. Per the comments, item 0 is
            // "more" and item 1 is "share". Example: a URL containing "only.do" shows only item 1,
            // unless the clan hides functions. One containing "List.do" shows only item 0. Any
            // other URL hides both. "only.do" is tested first, so a URL containing both strings is
            // treated as only.do.
            for (int i = 0; i < menu.size(); i++) {
                // 包含only.do 只能分享
                if (loadingUrl.contains("only.do")) {
                    if (i == 1) {
                        if (isHideFunctionInThisClan()) {
                            menu.getItem(i).setVisible(false);
                            menu.getItem(i).setEnabled(false);
                        } else {
                            menu.getItem(i).setVisible(true);
                            menu.getItem(i).setEnabled(true);
                        }
                    } else {
                        menu.getItem(i).setVisible(false);
                        menu.getItem(i).setEnabled(false);
                    }
                } else if (loadingUrl.contains("List.do")) {
                    //2.只能更多
                    if (i == 0) {
                        menu.getItem(i).setVisible(true);
                        menu.getItem(i).setEnabled(true);
                    } else {
                        menu.getItem(i).setVisible(false);
                        menu.getItem(i).setEnabled(false);
                    }
                } else {
                    //3.什么都没有
                    menu.getItem(i).setVisible(false);
                    menu.getItem(i).setEnabled(false);
                }

            }
            //编辑修 里面需要控制 更多 分享
        } else {
            // In the default branch a clan that hides functions gets no menu at all, whatever
            // isShowMenu holds.
            if (isHideFunctionInThisClan()) {
                return false;
            }
            getMenuInflater().inflate(R.menu.menu_news_share, menu);
        }
        return isShowMenu;
    }

    private void delArticle() {
        // Asks for confirmation before sending the delete request. Dismissing the dialog, or a
        // zero editId, sends nothing.
        new AlertDialog.Builder(this).setMessage("确定要删除吗")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //投稿删除
                        if (editId != 0) {
                            // Sends a GET to the news delete endpoint with contributeId set to
                            // editId. editId is 0 unless mode 119 read a "newsId" extra.
                            RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS,
                                    Settings.NEWS_DELETE_ARTICLE));
                            params.addParameter("contributeId", editId);
                            x.http().get(params, new org.xutils.common.Callback.CommonCallback<StateResponse>() {

                                @Override
                                public void onSuccess(StateResponse stateResponse) {
                                    if (stateResponse.isState()) {
                                        showToast("文章已删除！");
                                        // Posts a plain string event so other subscribers can drop
                                        // the deleted article before this screen finishes. A
                                        // response whose state is false does nothing visible, and
                                        // network errors are only printed.
                                        EventBus.getDefault().post("FinishToDeleteArticle");
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable, boolean b) {
                                    throwable.printStackTrace();
                                }

                                @Override
                                public void onCancelled(CancelledException e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        } else {
                            Log.e("gsfh", "delArticle: editId is null!");
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void initWebView(boolean isShowChromeClient) {
        // May run several times. Each call resets the same settings and replaces the WebViewClient
        // with MyWebViewClient. A mode that wants its own WebViewClient must therefore set it
        // after calling this, or it is overwritten.
        webView.getSettings().setJavaScriptEnabled(true);
        //设置在js中能够打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // DOM storage and the Web SQL database stay on for the pages' scripts. The application
        // cache is turned off, and LOAD_NO_CACHE above makes every load go to the network.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        //设置页面可以缩放

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.LOAD_NORMAL);
        }

        // true also installs MyWebChromeViewClient, which drives the progress bar, ends
        // pull-to-refresh and serves file inputs. false leaves whatever chrome client was already
        // set.
        if (isShowChromeClient) {
            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new MyWebChromeViewClient());
        } else {
            webView.setWebViewClient(new MyWebViewClient());
        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void init() {
        // Pull-to-refresh is allowed only when the content is scrolled to the top. It is refused
        // once backnum is 1 or in lottery mode. A refresh simply reloads the current page.
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (backnum == 1) {
                    return false;
                }
                if (disableRefresh) {
                    return false;
                } else {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                webView.reload();
            }
        });
        // Starts from null so a logged-out user never keeps a stale token, then takes the stored
        // token only when logged in.
        token = null;

        clanId = getClanId();
        if (DBUtils.getInstance().isLogin()) {
            token = DBUtils.getInstance().getToken();
        }
        uId = DBUtils.getInstance().getUserId();
        // The mode number chosen by the caller. A missing extra gives 0, which reaches the default
        // branch and loads nothing.
        int tag = getIntent().getIntExtra(Settings.TAG_WEB_VIEW, 0);
        switch (tag) {
            // Loads the contribution form with the clan id and user id. This page gets no token.
            case 104:     //新闻投稿
                initActionBar("新闻投稿", true);
                initWebView(true);
                webView.loadUrl(Settings.NEWS_CONTRIBUTE + clanId + "&user_id=" + DBUtils.getInstance().getUserId());
                break;
            // The search URL is also stored in WEB_URL. The keyword is appended to the query
            // exactly as it was passed.
            case 102:         //搜索新闻
                initActionBar("搜索新闻", true);
                String keyWords = getIntent().getStringExtra("KeyWords");
                WEB_URL = Settings.NEWS_SEARCH + clanId + "&word=" + keyWords + "&userId=" + DBUtils.getInstance().getUserId() + "&token=" + token;
                webView.loadUrl(Settings.NEWS_SEARCH + clanId + "&word=" + keyWords + "&userId=" + DBUtils.getInstance().getUserId() + "&token=" + token);
                break;

            case 103:          //家族族谱
                initActionBar("家族族谱", true);
                initWebView(true);
                webView.loadUrl(Settings.CLAN_HOME + clanId + "&token=" + token);
                break;

            // Featured-news detail. Title, description and the first image feed sharing, so the
            // item must carry at least one image. The custom client is set after initWebView(true)
            // so it is not replaced.
            case 120:          //精选新闻详情
                isShowMenu = true;
                initActionBar("新闻详情", true);
                initWebView(true);
                SelectedNews.ResultBean selected = (SelectedNews.ResultBean) getIntent().getSerializableExtra(Settings.DATA);
                title = selected.getSubject();
                content = selected.getDescription();
                imgUrl = selected.getImgs().get(0);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // A request for this fixed login URL opens LoginActivity and finishes this
                        // screen. There is no return here, so the https test below still returns
                        // false for it.
                        if ("https://nkbjxapphomenewsislogin.com/".equals(url)) {
                            Intent intent = new Intent(BaseWebActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // Returning false lets the WebView load http and https itself. Other
                        // schemes go to the system through ACTION_VIEW. In this mode the screen
                        // also finishes after a successful hand-off. If no app handles the URI,
                        // the exception is printed and true is still returned.
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        }
                        // 调用系统程序处理
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                webView.loadUrl(selected.getUrl() + "&token=" + token);
                break;

            // News categories. Sharing starts disabled, and firstUrl keeps the page without its
            // token so the ShareNewsWeb subscriber can enable sharing once another page is
            // reported.
            case 101:                  //更多分类
                isShowMenu = true;
                shareable = false;// 默认不分享
                initWebView(true);
                initActionBar("新闻分类", true);
                firstUrl = Settings.NEWS_MORE + clanId;
                imgUrl = "";
                webView.loadUrl(firstUrl + "&token=" + token);
                break;
            // Same as mode 120, except that handing a non-http link to the system does not finish
            // this screen.
            case 121:                 //新闻详情
                isShowMenu = true;
                initActionBar("新闻详情", true);
                initWebView(true);
                HomeNews.ResultBean home = (HomeNews.ResultBean) getIntent().getSerializableExtra(Settings.DATA);
                title = home.getSubject();
                content = home.getDescription();
                imgUrl = home.getImgs().get(0);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if ("https://nkbjxapphomenewsislogin.com/".equals(url)) {
                            Intent intent = new Intent(BaseWebActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        }
                        // 调用系统程序处理
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                webView.loadUrl(home.getUrl() + "&token=" + token);
                break;
            // My-article detail. Title, description and the first image are kept for sharing, and
            // the URL gets the token appended.
            case 108: //我的文章
                isShowMenu = true;
                initActionBar("文章详情", true);
                initWebView(true);
                MyArticle.ResultBean my = (MyArticle.ResultBean) getIntent().getSerializableExtra(Settings.DATA);
                title = my.getSubject();
                content = my.getDescription();
                imgUrl = my.getImgs().get(0);
                webView.loadUrl(my.getUrl() + "&token=" + token);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if ("https://nkbjxapphomenewsislogin.com/".equals(url)) {
                            Intent intent = new Intent(BaseWebActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        }
                        // 调用系统程序处理
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                webView.loadUrl(my.getUrl() + "&token=" + token);
                break;
            case 105:

                //推广活动
                RecommendNewsResponse response = (RecommendNewsResponse) getIntent().getSerializableExtra(Settings.DATA);
                // A news id of exactly 12345 takes the promotion branch: no menu, and the URL gets
                // ?userId= and &clanId= instead of the token. Any other id is shown as a normal
                // article with the share menu and &token=.
                if (response.getNewsId() == 12345) {

                    isShowMenu = false;
                    initActionBar("推广活动", true);
                    initWebView(true);
                    isShowDownloadApp = true;
                    title = response.getSubject();
                    content = response.getDescription();
                    imgUrl = response.getImg_path();

                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (url.startsWith("http:") || url.startsWith("https:")) {
                                return false;
                            }
                            // 调用系统程序处理
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    });

                    webView.loadUrl(response.getUrl() + "?userId=" + DBUtils.getInstance().getUserId() + "&clanId=" + getClanId());
                } else {

                    //普通文章
                    isShowMenu = true;
                    initActionBar("活动详情", true);
                    initWebView(true);
                    isShowDownloadApp = true;
                    title = response.getSubject();
                    content = response.getDescription();
                    imgUrl = response.getImg_path();

                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (url.startsWith("http:") || url.startsWith("https:")) {
                                return false;
                            }
                            // 调用系统程序处理
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    });

                    webView.loadUrl(response.getUrl() + "&token=" + token);
                }
                break;

            // Merit board. The menu is the merit-board one, and one kind of link is caught before
            // the WebView loads it.
            case 106: //功德榜
                initActionBar("功德榜", true);
                initWebView(true);
                isShowMenu = true;
                isGongDeBang = true;
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        if (url.contains("cn_xc_genealogy/addDonate.do?userCode=")) {
                            // userCode is the text from just after "userCode=" (9 characters) up
                            // to the first '&' in the whole URL. Example:
                            // ".../addDonate.do?userCode=ab12&x=1" gives "ab12", which opens
                            // QRCodeInfoByIdActivity. The URL must hold a '&' after the code for
                            // this cut to work.
                            String userCode = url.substring(url.indexOf("userCode=") + 9, url.indexOf("&"));
                            Intent intent = new Intent(BaseWebActivity.this, QRCodeInfoByIdActivity.class);
                            intent.putExtra("userCode", userCode);
                            startActivity(intent);
                            return true;
                        }

                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        }
                        // 调用系统程序处理
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                webView.loadUrl(Settings.CLAN_GONGDEBANG + clanId + "&token=" + token + "&customerId=" + uId);
                break;

            case 119: //投稿详情
                // The "description" extra must be present. Only the exact text "简报" selects the
                // brief menus.
                isBrief = getIntent().getStringExtra("description").equals("简报");
                initActionBar("投稿详情");
                isShowMenu = true;
                initWebView(true);
                myArticle = true;
                editId = getIntent().getIntExtra("newsId", 0);
                // idUrl becomes webUrl at the end of init() and is what share() builds on. newsUrl
                // is only the page that is displayed.
                myArticleIdUrl = getIntent().getStringExtra("idUrl");
                String url = getIntent().getStringExtra("newsUrl");
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if ("https://nkbjxapphomenewsislogin.com/".equals(url)) {
                            Intent intent = new Intent(BaseWebActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        return true;
                    }
                });
                webView.loadUrl(url + "&token=" + token);
                break;
            case 111: //个人资料
                initActionBar("个人资料", true);
                isShowMenu = true;
                initWebView(true);
                personalDetails = true;
                String localtion = SpUtils.getInstance(this).readStringFromSp("location");
                String url1 = "";
                // The saved location is appended as &address= only when the preference exists.
                // Otherwise the URL ends with the token.
                if (localtion != null) {
                    url1 = Settings.HOST_WEB_PAGE + Settings.PERSONAL_DETAILS + token + "&address=" + localtion;
                } else {
                    url1 = Settings.HOST_WEB_PAGE + Settings.PERSONAL_DETAILS + token;
                }
                webView.loadUrl(url1);
                Log.i(TAG, "init: " + Settings.HOST_WEB_PAGE + Settings.PERSONAL_DETAILS);
                break;

            case 112: //交换名片
                initActionBar("交换名片");

                isShowMenu = true;
                exchangeCard = true;
                // The first character of app_name is sent as firstName. The URL carries
                // share=false, which checkUserInfo later turns into share=true by text
                // replacement.
                String firstName = getString(R.string.app_name).substring(0, 1);
                String url2 = Settings.HOST_WEB_PAGE + Settings.EXCHANGE_BUSINESS_CARD + token + "&firstName=" + firstName + "&share=false";
                Log.i(TAG, "init: 交换名片：" + Settings.HOST_WEB_PAGE + Settings.EXCHANGE_BUSINESS_CARD + "&firstName=" + firstName + "&share=false");
                webView.loadUrl(url2);
                break;

            // The service agreement is loaded without a token.
            case 110: //用户服务协议
                initActionBar("用户服务协议", true);
                initWebView(true);
                Log.i(TAG, "init: " + Settings.HOST_PORTAL + Settings.AGREEMENT);
                webView.loadUrl(Settings.HOST_PORTAL + Settings.AGREEMENT);
                break;

            // Like modes 112 and 114, this keeps the defaults from onCreate and installs no
            // progress chrome client.
            case 113: //填写个人信息
                initActionBar("填写个人信息");
                webView.loadUrl(Settings.HOST_WEB_PAGE + Settings.WRITEUSERINFO + token);
                break;

            case 109: //我的建议
                initActionBar("我的建议", true);
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        }
                        // 调用系统程序处理
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                String suggest = Settings.HOST_USER + Settings.ADVICE_FEEDBACK + "?token=" + token;
                webView.loadUrl(suggest);
                break;

            case 117: //积分与鼓励金
                initActionBar("积分与鼓励金");
                initWebView(true);
                String reward = Settings.HOST_FINANCIAL + Settings.INTEGRAL + token;
                webView.loadUrl(reward);
                Log.i(TAG, "init: " + Settings.HOST_FINANCIAL + Settings.INTEGRAL);
                break;
            case 114: //寻找资源
                initActionBar("寻找资源");
                String search = Settings.HOST_WEB_PAGE + Settings.SEARCH_RESOURCE + token;
                Log.i(TAG, "init: " + Settings.HOST_WEB_PAGE + Settings.SEARCH_RESOURCE);
                webView.loadUrl(search);
                break;
            // disableRefresh stops pull-to-refresh on the lottery page.
            case 116: //抽奖
                initActionBar("抽奖");
                disableRefresh = true;
                initWebView(true);
                String lottery = Settings.HOME_MALL + Settings.LOTTERY + token;
                webView.loadUrl(lottery);
                Log.i(TAG, "init: " + Settings.HOME_MALL + Settings.LOTTERY);
                break;

            // The page URL comes straight from the Settings.DATA extra.
            case 115: // 填写个人资料

                initActionBar("填写个人资料");
                String web = getIntent().getStringExtra(Settings.DATA);
                webView.loadUrl(web);
                break;

            // Only a chrome client is added here, so the MyWebViewClient from onCreate stays in
            // charge of navigation.
            case 220:// 广告统计
                initActionBar("广告统计", true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                String ad_url = getIntent().getStringExtra("url");
                webView.loadUrl(ad_url);
                break;

            case 201: { // 个人资料
                initActionBar("个人资料", true);
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                String personalUrl = getIntent().getStringExtra("url");
                webView.loadUrl(personalUrl);
                break;
            }

            case 223: { // 文章统计
                initActionBar("文章统计", true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                String statisticsUrl = getIntent().getStringExtra("url");
                webView.loadUrl(statisticsUrl);
                break;
            }

            // javascript = true hands the back key and the home button to the page's webBack().
            // Menu, sharing and merit-board flags are forced off.
            case 224: //VIP支付
                initActionBar("VIP支付", true);
                javascript = true;
                initWebView(true);
                isShowMenu = false;
                shareable = false;
                isGongDeBang = false;
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                });
                String vipUrl = getIntent().getStringExtra("WEB_SHOW_VIP_PLAY");
                webView.loadUrl(vipUrl);
                com.xc.app.five_eight_four.util.LogUtils.i("BaseWebActivity", "init: " + vipUrl);
                break;

            // Payment. The "playData" extra must be non-null, because its bytes in the platform
            // default charset are sent as the POST body to the "WEB_SHOW_URLPLAY" URL.
            case 225://支付
                initActionBar("支付", true);
                initWebView(true);
                isShowMenu = false;
                shareable = false;
                isGongDeBang = false;
                javascript = true;
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                });
                String url_play = getIntent().getStringExtra("WEB_SHOW_URLPLAY");
                String playData = getIntent().getStringExtra("playData");
                webView.postUrl(url_play, playData.getBytes());
                break;

            // Mall. The token is appended directly after the SHOPPING_MALL prefix, followed by
            // &clanId=.
            case 107://商城

                initActionBar("商城", true);
                shareable = true;
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                });
                webView.loadUrl(Settings.SHOPPING_MALL + token + "&clanId=" + clanId);
                Log.e("BaseWebActivity", "商城url" + Settings.SHOPPING_MALL + "&clanId=" + clanId);
                break;

            // Links that are not http or https are dropped, because true is returned without
            // starting anything.
            case 256: //祭祀视频
                initActionBar("祭祀视频", true);
                initWebView(true);
                isShowMenu = false;
                shareable = false;
                isGongDeBang = false;
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                String personwebhsow = getIntent().getStringExtra("WEB_SHOW_PERSONALCAN");
                webView.loadUrl(personwebhsow);
                break;

            // Recharge. Like payment, it uses the page's webBack() for back handling, and the
            // result codes 102 and 103 are turned into EventBus posts.
            case 257: //充值页面
                initActionBar("充值", true);
                javascript = true;
                initWebView(true);
                isShowMenu = false;
                shareable = false;
                isGongDeBang = false;
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                });
                String url_recharge = getIntent().getStringExtra("WEB_SHOW_RECHAREG");
                webView.loadUrl(url_recharge);
                com.xc.app.five_eight_four.util.LogUtils.i(this.tag, "init: " + url_recharge);
                break;

            // Same URL and userCode handling as mode 106, but isGongDeBang stays false, so the
            // default share menu is used.
            case 258://功德榜的修改
                initActionBar("功德榜修改", true);
                initWebView(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.contains("cn_xc_genealogy/addDonate.do?userCode=")) {
                            String userCode = url.substring(url.indexOf("userCode=") + 9, url.indexOf("&"));
                            Intent intent = new Intent(BaseWebActivity.this, QRCodeInfoByIdActivity.class);
                            intent.putExtra("userCode", userCode);
                            startActivity(intent);
                            return true;
                        }
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                });
                webView.loadUrl(Settings.CLAN_GONGDEBANG + clanId + "&token=" + token + "&customerId=" + uId);
                break;
            // Reached from getMulv, which passes the table-of-contents link as "url".
            case 259://电子目录

                initActionBar("目录", true);
                initWebView(true);
                String checkUrl = getIntent().getStringExtra("url");
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.loadUrl(checkUrl);
                break;

            case 260: //电子谱使用教程
                initActionBar("电子谱使用教程", true);
                initWebView(true);
                String muluUrl = getIntent().getStringExtra("url");
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.loadUrl(muluUrl);
                LogUtils.d("教程uir:" + muluUrl);
                break;
            case 261://族谱目录
                isShowMenu = false;
                shareable = false;
                initActionBar("族谱目录", true);
                initWebView(true);
                String urlmulu = getIntent().getStringExtra("url");
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.loadUrl(urlmulu);
                LogUtils.d("电子普目录:" + urlmulu);
                break;

            // The URL is built from Settings.URL for the clan module plus the token and clan id.
            // Non-http links are dropped.
            case 128://绑定族谱
                initActionBar("族谱", true);
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                String getIntent = Settings.URL(Settings.MODULE_CLAN, Settings.BIND_ZUPU_INFO);
                String url_zupu = getIntent + "?token=" + token + "&clanId=" + clanId;
                webView.loadUrl(url_zupu);
                break;

            case 125: { //新闻预览
                initActionBar("新闻预览");
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                String previewUrl = getIntent().getStringExtra("url");
                webView.loadUrl(previewUrl);
                break;
            }

            // 扫描二维码返回的页面用的是这个标志
            case 126://扫描结果
                // The scan-result page. Non-http links are dropped, so only web pages open.
                String e_url = getIntent().getStringExtra("url");
                initActionBar("扫描结果");
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                LogUtils.d("二维码连接" + e_url);
                webView.loadUrl(e_url);
                break;

            case 127: { //族谱信息
                initActionBar("族谱信息");
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                String clanInfoUrl = getIntent().getStringExtra("url");
                webView.loadUrl(clanInfoUrl);
                break;
            }

            case 129://功德指数
                String g_url = getIntent().getStringExtra("url");
                initActionBar("功德指数");
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                webView.loadUrl(g_url);
                break;

            case 130://商城
                String shopCart = getIntent().getStringExtra("url");
                initActionBar("商城");
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                webView.loadUrl(shopCart);
                break;

            // Unlike mode 119, this contribution detail leaves myArticle false, so it uses the
            // default menu and webUrl comes from the WebView.
            case 131: { //投稿详情
                initActionBar("投稿详情");
                isShowMenu = true;
                String contributeUrl = getIntent().getStringExtra("url");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if ("https://nkbjxapphomenewsislogin.com/".equals(url)) {
                            Intent intent = new Intent(BaseWebActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        }
                        // 调用系统程序处理
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                webView.loadUrl(contributeUrl);
                break;
            }

            // Finishes with a toast as soon as the page requests the add-success URL. Returning
            // false for every URL lets the WebView try any scheme itself.
            case 134: //添加关系
                String addGondne = getIntent().getStringExtra("url");
                initActionBar("添加关系", true);
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        if (url.contains("app/clandetail/add/success.do")) {
                            showToast("添加完成");
                            finish();
                        }

                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            return false;
                        }
                    }
                });
                webView.loadUrl(addGondne);
                break;
            // The relationship page's "only.do" URL is taken as the sign that the spouse was
            // added, so the screen closes.
            case 133: //添加配偶
                String admin = getIntent().getStringExtra("url");
                initActionBar("添加配偶", true);
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        if (url.contains("app/clandetail/only.do")) {
                            showToast("添加完成");
                            finish();
                        }

                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        }
                        return false;
                    }
                });
                webView.loadUrl(admin);
                break;
            case 132: { //福地
                initActionBar("福地", true);
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                String fudiUrl = getIntent().getStringExtra("url");
                webView.loadUrl(fudiUrl);
                break;
            }
            // Editing mode. The starting URL is pushed onto rollbackStack before loading, because
            // shouldOverrideUrlLoading is not called for loads started by loadUrl. Later
            // navigations are recorded in the client below.
            case 136://  编修谱

                isEditingSpectrum = true;
                isShowMenu = true;

                String m_url = getIntent().getStringExtra("url");
                initActionBar("编修谱", true);
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Each requested URL becomes loadingUrl and is pushed onto rollbackStack.
                        // invalidateOptionsMenu then makes onCreateOptionsMenu re-check which of
                        // the "more" and "share" items to show.
                        LogUtils.d("当前加载的连接" + url);
                        //每当加载一个页面就记录当前页面的url
                        loadingUrl = url;
                        rollbackStack.add(url);
                        //重新刷新menu
                        invalidateOptionsMenu();
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                //加载之前先添加
                rollbackStack.add(m_url);
                LogUtils.d("当前加载的连接" + m_url);
                webView.loadUrl(m_url);
                break;
            // Closes with "设置已保存" as soon as the page requests the privacy update URL.
            case 135:// 隐私设置
                String url_private = getIntent().getStringExtra("url");
                initActionBar("隐私设置", true);
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.contains("clandetail/update/secret.do")) {
                            showToast("设置已保存");
                            finish();
                        }
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            return false;
                        }
                    }
                });
                webView.loadUrl(url_private);

                break;


            // Genealogy editing. An "only.do" request signals the edit is finished and closes the
            // screen.
            case 137: //族谱
                String zupu = getIntent().getStringExtra("url");
                initActionBar("族谱", true);
                initWebView(true);
                webView.setWebChromeClient(new MyWebChromeViewClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        if (url.contains("app/clandetail/only.do")) {
                            showToast("修改完成");
                            finish();
                        }

                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            return false;
                        }
                    }
                });
                webView.loadUrl(zupu);
                break;
            default:
                break;

        }

        // Only mode 119 supplies its share base explicitly. Every other mode takes whatever URL
        // the WebView reports right after loading began.
        if (myArticle) {
            webUrl = myArticleIdUrl;
        } else {
            webUrl = webView.getUrl();
        }
    }



    /**
     * Shared by the modes that call initWebView(true) or set it directly. It drives the progress
     * bar, ends pull-to-refresh, reacts to certain page titles and serves file inputs.
     */
    private class MyWebChromeViewClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // For these two page titles the menu and personal-details mode are turned off and the
            // menu is rebuilt. backnum = 1 then disables pull-to-refresh for good.
            if ("用户头像管理".equals(title) || "我的公司".equals(title)) {
                isShowMenu = false;
                personalDetails = false;

                invalidateOptionsMenu();
                backnum = 1;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // At 100 the bar is hidden and any running refresh ends. No code here makes the bar
            // visible again, so it shows only for the first load.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                ptr.refreshComplete();
            }
            super.onProgressChanged(view, newProgress);
        }

        // 旧版WebView选择文件时回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // These openFileChooser overloads carry no @Override because they are not public
            // WebChromeClient API. Older WebView versions find them by name, and each one's result
            // comes back through onActivityResult under FILE_CHOOSER_RESULTCODE.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            BaseWebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            BaseWebActivity.this.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_RESULTCODE);
        }

        @JavascriptInterface
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Toast.makeText(BaseWebActivity.this, "调起相册", Toast.LENGTH_SHORT).show();
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            BaseWebActivity.this.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULTCODE);
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            // Answers any pending single-URI callback with null so that earlier request is closed
            // before the array callback replaces it.
            if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
            Log.i(TAG, "hint=" + fileChooserParams.getFilenameHint());
            Log.i(TAG, "onShowFileChooser: type=" + fileChooserParams.getAcceptTypes()[0]);
            Log.i(TAG, "onShowFileChooser: title=" + fileChooserParams.getTitle());
            mUploadMessageArr = filePathCallback;
            //打开文件
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                if (fileChooserParams.getAcceptTypes()[0].equals("")) {
                    i.setType("video/*");
                } else {
                    i.setType(fileChooserParams.getAcceptTypes()[0]);
                }
            } else {
                //没有过滤类型就全部文件都可以选择
                if (fileChooserParams.getAcceptTypes()[0].equals("")) {
                    i.setType("video/*");
                } else {
                    i.setType("*/*");
                }
            }
            BaseWebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULTCODE);
            return true;
        }
    }

    /**
     * Set to true by the VIP-payment, payment and recharge modes. It makes onKeyDown and the home
     * button ask the page's webBack() before leaving.
     */
    boolean javascript = false;

    /**
     * evaluateJavascript is asynchronous, so the back key is consumed at once and the decision is
     * made in the callback. The value arrives as JSON text: a JS false comes as "false", undefined
     * or null as "null", and the number 100 as "100".
     */
    @Override
    @RequiresApi(api = 19)
    //拦截返回键，交给网页的webBack()处理，等JS返回结果后再执行下一步
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (javascript && keyCode == KeyEvent.KEYCODE_BACK) {
            // 调用是有异步的
            webView.evaluateJavascript("javascript:webBack()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // "false" finishes. "null" goes back in history or finishes. Codes 100 to 103
                    // post CashierDeskActivityOk, CashierDeskActivityNo, RechargeMoneyOk and
                    // RechargeMoneyNo respectively before finishing. Any other result does
                    // nothing, though the key is already consumed.
                    if ("false".equals(s)) {//不可以返回的 直接结束了
                        finish();
                    } else if ("null".equals(s)) {//可以返回的直接回退了
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                    } else if ("webBack".equals(s)) {
                        webView.goBack();
                    } else if ("100".equals(s)) {
                        EventBus.getDefault().post("CashierDeskActivityOk");
                        finish();
                        //确定按钮
                    } else if ("101".equals(s)) {
                        EventBus.getDefault().post("CashierDeskActivityNo");
                        finish();
                        //取消按钮
                    } else if ("102".equals(s)) {
                        EventBus.getDefault().post("RechargeMoneyOk");
                        finish();
                    } else if ("103".equals(s)) {
                        EventBus.getDefault().post("RechargeMoneyNo");
                        finish();
                    }
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(19)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button follows the same result mapping as the back key, plus an
                // explicit no-op for "true". When javascript is false, the item falls through to
                // the superclass.
                if (javascript) {
                    // 调用是有异步的
                    webView.evaluateJavascript("javascript:webBack()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            if ("false".equals(s)) {//不可以返回的 直接结束了
                                finish();
                            } else if ("null".equals(s)) {//可以返回的直接回退了
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                } else {
                                    finish();
                                }
                            } else if ("true".equals(s)) {
                                return;//不做处理
                            } else if ("100".equals(s)) {
                                EventBus.getDefault().post("CashierDeskActivityOk");
                                finish();
                                //确定按钮
                            } else if ("101".equals(s)) {
                                EventBus.getDefault().post("CashierDeskActivityNo");
                                finish();
                                //取消按钮
                            } else if ("102".equals(s)) {
                                EventBus.getDefault().post("RechargeMoneyOk");
                                finish();
                            } else if ("103".equals(s)) {
                                EventBus.getDefault().post("RechargeMoneyNo");
                                finish();
                            }
                        }


                    });
                    return true;
                }
                break;

            case R.id.action_share:
                share();
                break;

            case R.id.action_delete:
                delArticle();
                break;

            // Opens the contribution editor as type 2 with editId as the article id, then
            // finishes, so returning from the editor does not show the old detail page.
            case R.id.action_edit:
                Intent intent = new Intent(this, ContributeStyleOneActivity2.class);
                intent.putExtra("type", 2);
                intent.putExtra("newsId", editId);
                startActivity(intent);
                finish();
                break;
            // Opens another instance of this activity in business-card mode 112.
            case R.id.action_exchange:
                Intent intent1 = new Intent(this, BaseWebActivity.class);
                intent1.putExtra(Settings.TAG_WEB_VIEW, 112);
                startActivity(intent1);
                break;

            case R.id.action_show:
                JumpToActivity(this, RuleOfShowGDBActivity.class);
                break;

            case R.id.table_of_contents:
                getMulv();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    public void getMulv() {
        String url = Settings.COMPILATION;
        RequestParams params = new RequestParams(url);
        try {
            // The clan id is taken as the third "="-separated piece of loadingUrl. Example:
            // ".../only.do?userId=5&clanId=9" splits into "…?userId", "5&clanId" and "9", so it is
            // "9". With fewer pieces the exception is swallowed and the request goes out without
            // clanId.
            params.addParameter("clanId", loadingUrl.split("=")[2]);
        } catch (Exception e) {
        }
        // A state of 200 opens the returned link in mode 259. Any other state, or a parse failure,
        // shows "打开目录失败". Network errors are only printed.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("数据" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("state") == 200) {
                        String url = jsonObject.getString("link");
                        Intent intent = new Intent(BaseWebActivity.this, BaseWebActivity.class);
                        intent.putExtra(Settings.TAG_WEB_VIEW, 259);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        ToastUtil.show("打开目录失败");
                    }
                } catch (Exception e) {
                    ToastUtil.show("打开目录失败");
                    LogUtils.d("打开目录失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * The bridge's showToast posts "share" so that sharing runs on the main thread. Every String
     * event reaches all three String subscribers here, and each one filters by content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doshare(String msg) {
        if (msg.equals("share")) {
            share();
        }
    }


    /**
     * Maps carrying a "spreadShared" key are the fixed promotion share from spreadShared(). Any
     * other map comes from mallShare and shares the current page with isApp, user and clan
     * parameters, using the image path prefixed with HOST2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doshare(Map<String, String> map) {
        if (map.get("spreadShared") != null) {
            displayShareboard("推广好礼享不停", "参与活动立得丰厚现金奖励，快来参加吧！", map.get("urlStr"), map.get("imgUrlStr"));
        } else {
            donateShareUrl = webView.getUrl();
            displayShareboard(map.get("title"), map.get("description"), donateShareUrl + "&isApp=true&user_id=" + DBUtils.getInstance().getUserId() + "&clan_id=" + getString(R.string.clan_id), Settings.HOST2 + map.get("imgUrl"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMessage(String msg) {
        // The "map" toast is posted before navigation is attempted, so it appears whether or not
        // the map app opens. "not_support" comes from a failed navigation call.
        if (msg.equals("map")) {
            showToast("若没有调起百度地图导航，请在手机设置中允许自启动(后台运行）权限，或手动下载百度地图并打开！");
        } else if (msg.equals("not_support")) {
            showToast("百度地图版本太低，无法调用导航，请更新到最新版百度地图!");
        }
    }

    private void share() {
        // The is_other_last_name string resource picks the route. "true" sends sharing through the
        // companion app via checkDownLoad, which reads the WebView's current URL. Otherwise the
        // share board opens directly, built from webUrl for articles or from the user profile for
        // cards.
        if (shareable) {
            if (exchangeCard) {//交换名片
                if (TextUtils.equals(getString(R.string.is_other_last_name), "true")) {//第三方
                    checkDownLoad(2);
                } else {//祖通
                    checkUserInfo();
                }
            } else {
                String shareUrl = webUrl + "&isApp=false&isShare=true";
                Log.i("gsfh", "share:shareUrl " + shareUrl);
                if (TextUtils.equals(getString(R.string.is_other_last_name), "true")) {//第三方
                    checkDownLoad(1);
                } else {//祖通
                    getShareData(shareUrl);
                }
            }
        } else {
            showToast("当前网页不可分享");
        }
    }


    /**
     * 获取用户信息接口
     */
    private void checkUserInfo() {
        // Fetches the profile with share=true. The token here comes from DBUtils, not from the
        // token field.
        String path = Settings.URL(Settings.MODULE_USER, Settings.CHECK_USER_INFO);
        RequestParams params = new RequestParams(path);
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("share", true);
        x.http().get(params, new Callback.CommonCallback<CheckResponse>() {
            @Override
            public void onSuccess(CheckResponse checkResponse) {
                // State 1 with data shares the current URL with every "false" replaced by "true".
                // Example: "...&share=false" becomes "...&share=true", and any other "false" in
                // the URL changes too. An empty description falls back to the name. State 0 does
                // nothing.
                switch (checkResponse.getState()) {
                    case 1:
                        if (!checkResponse.isNull()) {
                            String shareUrl = webView.getUrl().replace("false", "true");
                            if (checkResponse.getDescription() == null || checkResponse.getDescription().equals("")) {
                                checkResponse.setDescription(checkResponse.getName());
                            }
                            displayShareboard(checkResponse.getName(), checkResponse.getDescription(), shareUrl, Settings.DOWNLOAD_IMAGE + checkResponse.getPhotoPath());
                        } else {
                            showToast("该名片不能分享");
                        }
                        break;
                    case -2:    //连接服务器失败
                        showToast(R.string.ex_connect_server);
                        break;
                    case -1:    //TOKEN失效
                        showToast(R.string.ex_token_check_fail);
                        // A token failure tries updateToken and repeats the whole request only if
                        // it reports success; otherwise the user is told the refresh failed.
                        if (HttpUtils.getInstance(BaseWebActivity.this).updateToken()) {
                            checkUserInfo();
                        } else {
                            showToast(R.string.ex_update_token_failure);
                        }
                        break;
                    case 0:
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 第三方获取用户信息接口
     */
    private void checkUserInfoForOtherName() {
        // Like checkUserInfo, but it uses the token field and has no token-refresh retry. A usable
        // profile is packed into a share object with news id 0 and sent through connectZutongAidl.
        String path = Settings.URL(Settings.MODULE_USER, Settings.CHECK_USER_INFO);
        RequestParams params = new RequestParams(path);

        params.addParameter("token", token);
        params.addParameter("share", true);
        x.http().get(params, new Callback.CommonCallback<CheckResponse>() {
            @Override
            public void onSuccess(CheckResponse checkResponse) {
                switch (checkResponse.getState()) {
                    case 1:
                        if (!checkResponse.isNull()) {
                            String shareUrl = webView.getUrl().replace("false", "true");
                            Log.i(TAG, "onOptionsItemSelected: URL=" + shareUrl);
                            ShareInfo_For_FIVE_EIGHT_FOUR shareInfo = new ShareInfo_For_FIVE_EIGHT_FOUR(DBUtils.getInstance().getUserId(), 0,
                                    checkResponse.getName(), checkResponse.getDescription(), shareUrl, Settings.DOWNLOAD_IMAGE + checkResponse.getPhotoPath());
                            connectZutongAidl(shareInfo);
                        } else {
                            showToast("该名片不能分享");
                        }
                        break;
                    case -2:    //连接服务器失败
                        showToast(R.string.ex_connect_server);
                        break;
                    case -1:    //TOKEN失效
                        showToast(R.string.ex_token_check_fail);
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 判断第三方应用是否下载
     * 第三方 type == 1 文章分享
     * type == 2 交换名片分享
     */
    private void checkDownLoad(int type) {
        // The companion app counts as installed when the package manager can resolve its package.
        // If it cannot, the download dialog is shown instead of sharing.
        try {
            mPackageInfo = getPackageManager().getPackageInfo("com.xc.market", 0);
        } catch (PackageManager.NameNotFoundException e) {
            mPackageInfo = null;
            e.printStackTrace();
        }
        if (mPackageInfo == null) {
            showNoticeDialog();
        } else {
            Toast.makeText(this, "已经安装", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // Launches the companion app by action name, then builds the share data. Type 1 parses
            // an article, and type 2 loads the card profile.
            intent.setAction("com.xc.market.ui.activity.MainActivity");
            startActivity(intent);
            String shareUrl = webView.getUrl() + "&isApp=false";
            Log.i("BaseWebActivity", "onOptionsItemSelected: " + shareUrl);
            switch (type) {
                case 1:
                    getShareDataForOthers(shareUrl);//分享文
                    break;
                case 2:
                    checkUserInfoForOtherName();//分享名片
                    break;
            }
        }

    }

    private void getShareData(final String url) {
        donateShareUrl = webView.getUrl();
        //普通新闻分享
        if (url.contains("id")) {
            // The test above is a plain substring check, so any URL containing "id" anywhere takes
            // this branch. The id is whatever follows the last "id=" in the first '&' segment.
            // Example: ".../n.do?id=42&token=t" gives "42", and that text must parse as an int.
            String tmp = url.split("&")[0];
            String id = tmp.substring(tmp.lastIndexOf("id=") + 3);

            newsId = Integer.parseInt(id);
            String path = Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_SHARE_DATA);
            RequestParams params = new RequestParams(path);
            params.addParameter("id", id);
            x.http().get(params, new Callback.CommonCallback<ShareNewsDataResponse>() {
                @Override
                public void onSuccess(ShareNewsDataResponse shareNewsDataResponse) {
                    displayShareboard(shareNewsDataResponse.getTitle(), shareNewsDataResponse.getTitle(), url, shareNewsDataResponse.getImgPath());
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        //功德指数分享
        else if (donateShareUrl.contains("donateId")) {
            // The donate id is the text between the last "donateId=" and the last "&token=", or to
            // the end of the URL if there is no token. Example: "...donateId=7&token=abc" gives 7.
            String id = null;
            if (donateShareUrl.contains("&token=")) {
                id = donateShareUrl.substring(donateShareUrl.lastIndexOf("donateId=") + 9, donateShareUrl.lastIndexOf("&token="));
            } else {
                id = donateShareUrl.substring(donateShareUrl.lastIndexOf("donateId=") + 9);
            }

            donateId = Integer.parseInt(id);
            String path = Settings.URL(Settings.MODULE_CLAN, Settings.GONGDE_SHARE);
            RequestParams params = new RequestParams(path);
            params.addParameter("donateId", donateId);
            params.addParameter("token", token);
            x.http().get(params, new Callback.CommonCallback<ShareGongDeBangData>() {
                @Override
                public void onSuccess(ShareGongDeBangData data) {
                    // The shared link is the page URL cut just after "&customerId=" (12
                    // characters), so the customer id value and anything after it are left out.
                    String shareUrl = donateShareUrl.substring(0, donateShareUrl.indexOf("&customerId=") + 12);
                    displayShareboard(data.getTitle(), "点击查看功德榜详情", shareUrl, data.getImage());
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        //我的功德榜分享
        else if (donateShareUrl.contains("donateName")) {
            // gdxInfoId runs to the end of the URL, so it must be the last parameter. donateName
            // is the URL-decoded text between "donateName=" and the last "&accountId", and it also
            // names the share title.
            String gdxInfoId = donateShareUrl.substring(donateShareUrl.indexOf("gdxInfoId=") + 10);
            String donateName = URLDecoder.decode(donateShareUrl.substring(donateShareUrl.indexOf("donateName=") + 11, donateShareUrl.lastIndexOf("&accountId")));
            String path = Settings.URL(Settings.MODULE_CLAN, Settings.GONGDE_MINE_SHARE);
            RequestParams params = new RequestParams(path);
            params.addParameter("gdxInfoId", gdxInfoId);
            params.addParameter("donateName", donateName);
            x.http().get(params, new Callback.CommonCallback<ShareMyGongDeBangData>() {
                @Override
                public void onSuccess(ShareMyGongDeBangData data) {
                    String shareUrl = donateShareUrl.substring(0, donateShareUrl.indexOf("&customerId=") + 12);
                    displayShareboard(donateName + "的功德榜", "点击查看功德榜详情", shareUrl, data.getImage());
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                }

                @Override
                public void onCancelled(CancelledException e) {
                    e.printStackTrace();
                }

                @Override
                public void onFinished() {

                }
            });
        }
        // 商铺分享
        else if (donateShareUrl.contains("webpage")) {
            String imgUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1508763428311&di=48037fc7891da447c2950a01198df13c&imgtype=0&src=http%3A%2F%2Fpic.666pic.com%2Fthumbs%2F3256961%2F43663391%2Fapi_thumb_450.jpg";
            // Shop pages share a fixed title, description and image, and the URL gets the same
            // isApp, user_id and clan_id suffix as mall sharing.
            String title = "商铺";
            String description = "点击查看详情";
            displayShareboard(title, description, donateShareUrl + "&isApp=true&user_id=" + DBUtils.getInstance().getUserId() + "&clan_id=" + getString(R.string.clan_id), imgUrl);
        } else if (donateShareUrl.contains("only.do")) {
            // 这里 分享编修谱 需要通过调用JS 获取具体 数据
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Editing-genealogy pages provide their share data from the page script
                // shwoAndroid(). Below KitKat this branch does nothing.
                webView.evaluateJavascript("javascript:shwoAndroid()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (!value.isEmpty()) {
                            try {
                                LogUtils.d("编修谱分享得到数据" + value);
                                // The result is parsed as a JSON object whose type, clan_id,
                                // userId, clan_name and userName fields build the share link and
                                // title. The "R.mipmap.fxdzp" text passed as the image is a marker
                                // that makes displayShareboard use that bundled drawable.
                                com.alibaba.fastjson.JSONObject object = JSON.parseObject(value);
                                String type = object.getString("type");
                                String clan_id = object.getString("clan_id");
                                String userId = object.getString("userId");
                                String clan_name = object.getString("clan_name");
                                String userName = object.getString("userName");
                                //开始分享 拼接最后的
                                String url = Settings.Editing_spectrum_sharing + "clan_id=" + clan_id + "&userId=" + userId + "&type=" + type;
                                LogUtils.d("要分享的连接" + url);
                                displayShareboard(clan_name + "." + userName, "修族谱找祖通 联系方式：13000000000（微信）", url, "R.mipmap.fxdzp");
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShort("分享失败");
                            }
                        } else {
                            ToastUtils.showShort("分享失败");
                        }
                    }
                });
            }
        } else {
            showToast("此页面暂时不能分享哦~");
        }
    }

    private void getShareDataForOthers(final String url) {
        donateShareUrl = webView.getUrl();
        //普通新闻分享
        if (url.contains("id")) {
            String id = null;
            // The id is the text between the last "id=" and the last "&isApp" when present.
            // Example: "...?id=42&token=t&isApp=false" gives "42". Unlike getShareData, results go
            // to the companion app, and there are no shop or editing branches.
            if (url.contains("isApp")) {
                id = url.substring(url.lastIndexOf("id=") + 3, url.lastIndexOf("&isApp"));
            } else {
                id = url.substring(url.lastIndexOf("id="));
            }

            newsId = Integer.parseInt(id);

            String path = Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_SHARE_DATA);
            RequestParams params = new RequestParams(path);
            params.addParameter("id", id);
            x.http().get(params, new Callback.CommonCallback<ShareNewsDataResponse>() {

                @Override
                public void onSuccess(ShareNewsDataResponse shareNewsDataResponse) {
                    ShareInfo_For_FIVE_EIGHT_FOUR shareInfo = new ShareInfo_For_FIVE_EIGHT_FOUR(DBUtils.getInstance().getUserId(), newsId,
                            shareNewsDataResponse.getTitle(), shareNewsDataResponse.getDescription(), url, shareNewsDataResponse.getImgPath());
                    connectZutongAidl(shareInfo);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        //功德指数分享
        else if (donateShareUrl.contains("donateId")) {
            String id = null;
            if (donateShareUrl.contains("&token=")) {
                id = donateShareUrl.substring(donateShareUrl.lastIndexOf("donateId=") + 9, donateShareUrl.lastIndexOf("&token="));
            } else {
                id = donateShareUrl.substring(donateShareUrl.lastIndexOf("donateId=") + 9);
            }

            donateId = Integer.parseInt(id);
            String path = Settings.URL(Settings.MODULE_CLAN, Settings.GONGDE_SHARE);
            RequestParams params = new RequestParams(path);
            params.addParameter("donateId", donateId);
            params.addParameter("token", token);
            x.http().get(params, new Callback.CommonCallback<ShareGongDeBangData>() {
                @Override
                public void onSuccess(ShareGongDeBangData data) {
                    String shareUrl = donateShareUrl.substring(0, donateShareUrl.indexOf("&customerId=") + 12);
                    displayShareboard(data.getTitle(), "点击查看功德榜详情", shareUrl, data.getImage());
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        //我的功德榜分享
        else if (donateShareUrl.contains("donateName")) {
            String gdxInfoId = donateShareUrl.substring(donateShareUrl.indexOf("gdxInfoId=") + 10);
            String donateName = URLDecoder.decode(donateShareUrl.substring(donateShareUrl.indexOf("donateName=") + 11, donateShareUrl.lastIndexOf("&accountId")));
            String path = Settings.URL(Settings.MODULE_CLAN, Settings.GONGDE_MINE_SHARE);
            RequestParams params = new RequestParams(path);
            params.addParameter("gdxInfoId", gdxInfoId);
            params.addParameter("donateName", donateName);
            x.http().get(params, new Callback.CommonCallback<ShareMyGongDeBangData>() {
                @Override
                public void onSuccess(ShareMyGongDeBangData data) {
                    String shareUrl = donateShareUrl.substring(0, donateShareUrl.indexOf("&customerId=") + 12);
                    displayShareboard(donateName + "的功德榜", "点击查看功德榜详情", shareUrl, data.getImage());
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            showToast("地址错误 ==.");
        }
    }

    @Override
    public void displayShareboard(String title, String description, String url, String imgUrl) {
        UMImage image;
        // A null, empty or "null" image falls back to the app icon drawable. The "R.mipmap.fxdzp"
        // marker selects that drawable. Anything else is treated as a remote image URL.
        if (imgUrl == null || imgUrl.equals("") || imgUrl.equals("null") ||"R.mipmap.fxdzp".equals(imgUrl) ) {
            Bitmap bitmap;
            if ("R.mipmap.fxdzp".equals(imgUrl)) {
                 bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.fxdzp);
            }else {
                 bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_zutongtubiao);
            }
            image = new UMImage(this, bitmap);
        } else {
            image = new UMImage(this, imgUrl);
        }
        // The share panel shows only the platforms in displaylist, and its outcome is reported to
        // umShareListener.
        new ShareAction(this)
                .setDisplayList(displaylist)
                .withTitle(title)
                .withText(description)
                .withTargetUrl(url)
                .withMedia(image)
                .setCallback(umShareListener)
                .open();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.i(TAG, "platform=" + share_media);
            // Platforms are matched by enum name. Each of the four listed platforms shows its own
            // toast and records the share with the current newsId, which is 0 if no article id was
            // parsed. Any other platform only shows a toast.
            if (share_media.toString().equals("WEIXIN")) {
                showToast("微信分享成功");
                saveShareRecord(newsId);
            } else if (share_media.toString().equals("WEIXIN_CIRCLE")) {
                showToast("朋友圈分享成功");
                saveShareRecord(newsId);
            } else if (share_media.toString().equals("QQ")) {
                showToast("分享到QQ好友成功");
                saveShareRecord(newsId);
            } else if (share_media.toString().equals("QZONE")) {
                showToast("分享到QQ空间成功");
                saveShareRecord(newsId);
            } else {
                showToast("成功分享到" + share_media);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            showToast(share_media + " 分享失败~");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.i(TAG, "onCancel: " + share_media + "分享取消");
        }
    };

    private void saveShareRecord(int newsId) {
        // Sends the user id and news id to the share-record endpoint. A state of true also asks
        // RedPacketUtils for the "shareArticle" reward.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.SAVE_SHARE_RECORD));
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        params.addParameter("newsId", newsId);
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse stateResponse) {
                if (stateResponse.isState()) {
                    Log.i(TAG, "onSuccess: 保存分享记录成功");
                    RedPacketUtils.getInstance(BaseWebActivity.this).sendRedPacket("shareArticle", 0, false);
                } else {
                    Log.e(TAG, "onSuccess: 保存分享记录失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadUrl(ShareNewsWeb shareNewsWeb) {
        Log.i(TAG, "loadUrl: 加载更多新闻");
        // Any reported URL other than the first category page turns sharing on. Nothing here turns
        // it off again.
        if (!firstUrl.equals(shareNewsWeb.url)) {
            shareable = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadingWeb(UploadImageWeb shareNewsWeb) {
        // Re-running initWebView(true) resets the WebViewClient to MyWebViewClient and installs
        // the chrome client before loading the event's URL, so any mode-specific link handling is
        // dropped.
        initWebView(true);
        webView.loadUrl(shareNewsWeb.url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            if (getIntent().getIntExtra(Settings.TAG_WEB_VIEW, 0) == 102) {
                // In search mode the value between the URL's first '=' and first '&' is checked.
                // Example: "...?type=2&word=x" gives "2", which finishes the screen. goBack still
                // runs afterwards.
                int indexOne = webView.getUrl().indexOf("=");
                int indexTwo = webView.getUrl().indexOf("&");
                if (webView.getUrl().substring(indexOne + 1, indexTwo).equals("2")) {
                    finish();
                }
            }
            webView.goBack();

            //表示当前的界面数大于1 点击退格 就回退一度
            try {
                // Outside editing mode rollbackStack is empty, so remove(-1) throws and the catch
                // makes this a no-op. In editing mode the top entry is dropped, loadingUrl becomes
                // the new top, and the menu is rebuilt.
                rollbackStack.remove(rollbackStack.size() - 1);//去掉当前
                loadingUrl = rollbackStack.get(rollbackStack.size() - 1);
                LogUtils.d("当前界面url：" + loadingUrl);
                invalidateOptionsMenu();//刷新menu
            } catch (Exception e) {
                // 下标越界
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes every result to UMShareAPI so share platforms that return through an activity
        // result can report back. Only the file-chooser request code is handled here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULTCODE) {
            if (null == mUploadMessage && null == mUploadMessageArr) return;
            // A cancelled pick or missing data becomes null, which tells the WebView that no file
            // was chosen. The array callback takes priority when both are set.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (mUploadMessageArr != null) {//>=5.0
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {//<5.0
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Multiple picks arrive as ClipData and are copied into the array. A non-null data string
        // then replaces that array with a single URI.
        if (requestCode != FILE_CHOOSER_RESULTCODE || mUploadMessageArr == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered exactly once, with null on cancel, and then cleared so a later
        // onShowFileChooser can store a new one.
        mUploadMessageArr.onReceiveValue(results);
        mUploadMessageArr = null;
    }

    private void connectZutongAidl(final ShareInfo_For_FIVE_EIGHT_FOUR shareInfo) {
        Intent intent = new Intent();
        // Binds to a service in the companion app by explicit component. BIND_AUTO_CREATE starts
        // it if it is not running, and onDestroy unbinds through mServiceConnection.
        intent.setComponent(new ComponentName("com.xc.market", "com.xc.market.service.ShareService"));
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Turns the binder into the AIDL proxy and sends a copy of the share info. When
                // is_other_last_name is "true", this screen finishes once the call returns. A
                // RemoteException is only printed.
                mShopInfoManager = ShareInfoManager_For_FIVE_EIGHT_FOUR.Stub.asInterface(iBinder);
                Log.e("TAG", "收到了服务代理对象");
                try {
                    ShareInfo_For_FIVE_EIGHT_FOUR info = new ShareInfo_For_FIVE_EIGHT_FOUR(shareInfo.getUid(), shareInfo.getNewsId(),
                            shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getTargetUrl(), shareInfo.getImgUrl());
                    mShopInfoManager.getShareInfo_For_FIVE_EIGHT_FOUR(info);
                    if (TextUtils.equals(getString(R.string.is_other_last_name), "true")) {
                        finish();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("下载提示");
        builder.setMessage("应用未安装\n" +
                "1. 您未安装祖通APP\n" +
                "2.支付功能需要使用祖通APP\n");
        builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Starts the download through the application context so it is not tied to this
                // activity.
                BaseApplication.mContext.startService(new Intent(BaseWebActivity.this, DownLoadService.class));
            }
        });
        builder.setNegativeButton("以后下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getShareResult(ShareResult shareResult) {
        // Share results sent back by the companion app arrive as ShareResult events. Code 1 shows
        // success and 0 shows failure; other codes show nothing.
        Log.e("BaseWebActivity", "祖通发来的分享结果>>>>" + shareResult.toString());
        switch (shareResult.getResultCode()) {
            case 1:
                Toast.makeText(BaseWebActivity.this, "收到分享结果>>>分享成功", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(BaseWebActivity.this, "收到分享结果>>>分享失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * location holds the latest type-"2" address. locationforweb is that address wrapped in single
     * quotes, ready to be placed inside a JavaScript call.
     */
    private String location;
    private String locationforweb;

    /**
     * Sticky, so the most recent LocationDetial is delivered even if it was posted before this
     * activity registered. Only type "2" updates location, but the quoted form is rebuilt on every
     * event. Example: detail "X" gives "'X'", and before any update it is "'null'".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getLocationDetail(LocationDetial detial) {
        if (detial.getType().equals("2")) {
            location = detial.getDetail();
        }
        locationforweb = "'" + location + "'";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendlocation(String msg) {
        if (msg.contains("wxxwbh")) {
            // A String event containing "wxxwbh" passes the quoted address to the page's
            // positionCurrentAddress function.
            webView.loadUrl("javascript:positionCurrentAddress(" + locationforweb + ")");
        }
    }

   /**
    * Exposed to pages as window.android from onResume. The WebView calls these methods on a
    * background thread, so the ones that touch the UI post EventBus events to main-thread
    * subscribers.
    */
   public class JavaScriptinterface {
        private Context context;

        public JavaScriptinterface(Context context) {
            this.context = context;
        }

        //WebView中提供一个接口，让网页来调用 格式：javascriptinterface.后面自定义的函数
        @JavascriptInterface   //重点 注意：Android的api不同，有些是需要有@JavascriptInterface注释的，如果不注就会出现错误
        public void showToast(String toast) {
            // The toast text from the page is ignored. The call only asks this activity to start
            // sharing.
            EventBus.getDefault().post("share");
        }

        /**
         * Runs on the Timer's own thread and posts "refreashData" when it fires. None of this
         * class's String subscribers act on that value.
         */
        class MyTimerTask extends TimerTask {

            @Override
            public void run() {
                EventBus.getDefault().post("refreashData");
            }
        }

        @JavascriptInterface
        public void refreashData() {
            // Each page call creates a new Timer that posts once after 5000 ms.
            Timer timer = new Timer();
            timer.schedule(new MyTimerTask(), 5000);
        }

        /**
         * Opens the friend-details screen for the given uid, with IntentType 6 in the bundle.
         */
        @JavascriptInterface
        public void addFriend(String id) {
            Intent intent = new Intent(BaseWebActivity.this, FriendDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("IntentType", 6);
            bundle.putString("uid", id);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /**
         * Opens the article list of another user, marked with from = "other".
         */
        @JavascriptInterface
        public void catFriendArticle(String uid) {
            Intent intent = new Intent(BaseApplication.mContext, MyArticleActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("from", "other");
            startActivity(intent);
        }

        @JavascriptInterface
        public void toIdentification() {
            JumpToActivity(BaseApplication.mContext, IdentificationActivity.class);
            // Raising the flag here makes onResume reload the page when the user comes back from
            // identification.
            refreshWebPage = true;
        }

        /**
         * @param destinationX  目的地的经度
         * @param destinationY  目的地的纬度
         * @param destinationAdd 目的地的地址
         */
        @JavascriptInterface
        public void showMap(String destinationX, String destinationY, String destinationAdd) {
            // Coordinates come from the page as strings. X is longitude and Y is latitude, so both
            // LatLng points are built latitude first. The start point is read from the "longitude"
            // and "latitude" preferences.
            EventBus.getDefault().post("map");

            double e_destinationX = Double.parseDouble(destinationX);
            double e_destinationY = Double.parseDouble(destinationY);
            String currentX = SpUtils.getInstance(BaseWebActivity.this).readStringFromSp("longitude");
            String currentY = SpUtils.getInstance(BaseWebActivity.this).readStringFromSp("latitude");
            LatLng startPt = new LatLng(Double.parseDouble(currentY), Double.parseDouble(currentX));
            LatLng endPt = new LatLng(e_destinationY, e_destinationX);

            NaviParaOption para = new NaviParaOption().startPoint(startPt).
                    endPoint(endPt).startName("当前位置").endName(destinationAdd);

            try {
                BaiduMapNavigation.openBaiduMapNavi(para, BaseWebActivity.this);
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
                EventBus.getDefault().post("not_support");
            }
        }

        @JavascriptInterface
        public void spreadShared() {
            // Builds the promotion link and image under HOST2 from the user id and the clan_id
            // resource. The "spreadShared" key in the posted map is what doshare(Map) checks to
            // pick the fixed promotion text.
            String urlStr = Settings.HOST2 + "XcRoleManager/generalize/showWebActivity?userId=" + DBUtils.getInstance().getUserId() + "&clanId=" + getString(R.string.clan_id);
            String imgUrlStr = Settings.HOST2 + "XcRoleManager/images/generalizeImg.png";
            Map<String, String> map = new HashMap<>();
            map.put("spreadShared", "spreadShared");
            map.put("urlStr", urlStr);
            map.put("imgUrlStr", imgUrlStr);
            EventBus.getDefault().post(map);
        }

        @JavascriptInterface
        public void toChooseShowStyle() {
            // Opens the style chooser through mActivity, which comes from the base class.
            mActivity.startActivity(new Intent(mActivity, ChooseShowStyleActivity.class));
        }

        @JavascriptInterface
        public void mallShare(String title, String description1, String imgUrl1) {
            // This map has no "spreadShared" key, so doshare(Map) shares the current page with
            // this title, description and image path.
            Map<String, String> map = new HashMap<>();
            map.put("title", title);
            map.put("description", description1);
            map.put("imgUrl", imgUrl1);
            EventBus.getDefault().post(map);
        }
    }

    private void reSetActionmenu() {
        isShowMenu = true;
        personalDetails = true;
        invalidateOptionsMenu();
    }
}
