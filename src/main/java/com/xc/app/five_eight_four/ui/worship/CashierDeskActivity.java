/*
 * A checkout screen for one offering or music item. It takes the item's text, price and media
 * paths from the launching Intent, lets the user pick one of two pay ways, and hands a payment
 * query to a web page. It then waits for the payment result as an EventBus string. On success it
 * saves a purchase record on the server and shows a full-screen popup with two actions. One action
 * pushes the worship content to a connected device. The other starts the terminal player. Shared
 * fields carry state between steps: the selected pay type and URL from selection to payment, and
 * the saved record from the purchase save to the popup's dismiss handler.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.GifMusicPathTable;
import com.xc.app.five_eight_four.db.HasPaidShopInfoTable;
import com.xc.app.five_eight_four.db.OrationTable;
import com.xc.app.five_eight_four.event.AfterPay;
import com.xc.app.five_eight_four.event.WorkShipID;
import com.xc.app.five_eight_four.http.param.SaveBuyOraRecParams;
import com.xc.app.five_eight_four.http.response.ConnectResponse;
import com.xc.app.five_eight_four.http.response.StateNumberResponse;
import com.xc.app.five_eight_four.listener.SelectPayWayListener;
import com.xc.app.five_eight_four.ui.adapter.PayWayAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.PayWay;
import com.xc.app.five_eight_four.ui.terminal.ApplicationTerminalPlayer;
import com.xc.app.five_eight_four.ui.terminal.PlayerStr;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收银页面
 */
@ContentView(R.layout.activity_cashier_desk)
public class CashierDeskActivity extends BaseActivity implements SelectPayWayListener {
    public static final String TAG = "CashierDeskActivity";
    private ServiceConnection mServiceConnection;
    private PackageInfo mPackageInfo;
    @ViewInject(R.id.listView)
    ListView listView;
    private PayWayAdapter adapter;
    @ViewInject(R.id.tv_type)
    TextView tvType;
    @ViewInject(R.id.tv_detail)
    TextView tvDetail;
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.tv_total)
    TextView tvTotal;

    public static final String PREPARE_PLAY_GIF_PATH = "prepare_play_gif_path";
    public static final String ACTION_BUY_SUCCESS = "buySuccess";

    private String mTotal;   //实际支付的总费用
    private String mType;
    private String mDetail;
    private String mPrice;
    private String mImgPath;
    private String mGifPath;

    private String mToken;
    /**
     * Read from the "WorshipId" Intent extra and sent as worshipId in the payment query; separate
     * from mWorshipId, which comes from a sticky event.
     */
    int worshipId;

    private String mLocalPath;

    public static final String WECHAT_PAY = "微信支付";
    public static final String ALI_PAY = "支付宝支付";
    private int mPaytypeId; //0未选择 2支付宝 3微信
    private DbManager mDb;

    private int mId;

    /**
     * Id returned by the server when the purchase record is saved; it is stored in the local
     * paid-item row.
     */
    private int mBuyRecordId;
    private int mState = 2;
    /**
     * Popup shown only after the purchase record is saved; both of its buttons act on that saved
     * purchase.
     */
    PopupWindow mPopupWindow_worship_sel;
    View mPopupview_worship_sel;
    /**
     * Built in saveBuyRecord on state 1 and written to the local database when the popup is
     * dismissed; it stays null until then.
     */
    HasPaidShopInfoTable mHasPaidShopInfoTable;


    /**
     * Set only by a sticky WorkShipID event of type "1"; it is the key used to look up a saved
     * oration, and it stays 0 otherwise.
     */
    private int mWorshipId = 0;
    GifMusicPathTable mGifMusicPathTable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before init means any pending sticky WorkShipID is delivered now, before the
        // oration lookup can run.
        EventBus.getDefault().register(this);
        init();
        defOration();
    }

    private void init() {
        BaseApplication.getInstance().addActivity(this);
        initActionBar("确认订单", true);
        Intent intent = getIntent();
        // Defaults to 0 when the launcher passes no "WorshipId" extra.
        worshipId = intent.getIntExtra("WorshipId", 0);

        mLocalPath = this.getExternalCacheDir().getAbsolutePath() + "/gifmusic/";
        initData();
        initPopwindow();
        mDb = DBUtils.getInstance().getDbManager();
        mPaytypeId = 0;

        mToken = DBUtils.getInstance().getToken();
        // Two launch shapes are accepted: generic extras ("type", "detail", "price") or music
        // extras; each field falls back to the music variant when the generic one is null.
        if (getIntent().getStringExtra("type") == null) {
            mType = getIntent().getStringExtra("music_name");
        } else {
            mType = getIntent().getStringExtra("type");
        }
        // With singer "A" and name "B" the detail reads A:《B》.
        if (getIntent().getStringExtra("detail") == null) {
            mDetail = getIntent().getStringExtra("music_singer") + ":《" + getIntent().getStringExtra("music_name") + "》";
        } else {
            mDetail = getIntent().getStringExtra("detail");
        }
        if (getIntent().getStringExtra("price") == null) {
            mPrice = getIntent().getStringExtra("music_price");
        } else {
            mPrice = getIntent().getStringExtra("price");
        }
        // The total is read from the same extra as the price, so both labels always show the same
        // amount.
        if (getIntent().getStringExtra("price") == null) {
            mTotal = getIntent().getStringExtra("music_price");
        } else {
            mTotal = getIntent().getStringExtra("price");
        }
        // Item id; sent as mId and oblationId and used as the key of the local paid-item row.
        mId = getIntent().getIntExtra("id", 0);
        mImgPath = getIntent().getStringExtra("imgPath");
        mGifPath = getIntent().getStringExtra("gifPath");
        tvType.setText(mType);
        tvDetail.setText(mDetail);
        tvPrice.setText("¥" + mPrice);
        tvTotal.setText("¥" + mTotal);
    }

    /**
     * Builds the two pay-way entries in display order; the adapter gets this activity as its
     * SelectPayWayListener so a tap calls getPayWay.
     */
    private void initData() {
        List<PayWay> datas = new ArrayList<>();
        PayWay mAliPay = new PayWay(ALI_PAY, R.mipmap.ic_alipay, "数亿用户都在用，安全可托付");
        PayWay mWeChatPay = new PayWay(WECHAT_PAY, R.mipmap.ic_wechat, "亿万用户的选择，更快更安全");
        datas.add(mAliPay);
        datas.add(mWeChatPay);
        adapter = new PayWayAdapter(this, this, datas);
        listView.setAdapter(adapter);

    }

    //初始化弹窗
    private void initPopwindow() {

        mPopupview_worship_sel = LayoutInflater.from(this).inflate(R.layout.pw_password, null);
        // The last argument makes the popup focusable; it fills the whole window.
        mPopupWindow_worship_sel = new PopupWindow(mPopupview_worship_sel,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // -1 is the ARGB int for opaque white.
        mPopupWindow_worship_sel.setBackgroundDrawable(new ColorDrawable(-1));
        mPopupWindow_worship_sel.setOutsideTouchable(false);
        // Every dismiss saves the paid-item row and restores the window alpha. This includes the
        // dismiss before the device check and the one after a successful player push.
        mPopupWindow_worship_sel.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    mDb.save(mHasPaidShopInfoTable);
                } catch (DbException e) {
                    LogUtils.d(tag,e.getMessage());
                }
                setAlpha(1f);
            }
        });

        // Device path: dismiss first, so the dismiss listener saves the paid row, then call the
        // server with the oration text.
        mPopupview_worship_sel.findViewById(R.id.tv_real_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow_worship_sel.dismiss();
                try {
                    // DbException here can only come from the local oration lookup inside
                    // checkIsConnectDevice.
                    checkIsConnectDevice();
                } catch (DbException e) {
                    LogUtils.d(tag,e.getMessage());
                }
            }
        });
        // Local path: pushes the purchase to the terminal endpoint; the popup stays open until
        // that call succeeds.
        mPopupview_worship_sel.findViewById(R.id.tv_local_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMerits();
            }
        });

    }

    private void saveMerits() {
        // terminalId and nativeId are sent as the fixed string "0"; sacrificeId is added only when
        // a purchase row exists.
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_video/app/trminalController/pushInfo");

        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        if (mHasPaidShopInfoTable != null)
            params.addParameter("sacrificeId", mHasPaidShopInfoTable.getSacrifice_id());
        params.addParameter("context", DBUtils.getInstance().getName());
        // Reads the same "WorshipId" preference key that saveBuyRecord reads through
        // SharedPreferences.
        params.addParameter("detailId", SpUtils.getInstance(mActivity).readIntFromSp("WorshipId"));
        params.addParameter("terminalId", "0");
        params.addParameter("nativeId", "0");
        LogUtils.d(TAG, "正在加载播放的数据pushInfo=" + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "pushInfo=正在加载播放的数据" + result);

                // The raw JSON is parsed here for its state and also forwarded unchanged to the
                // player activity as the "PlayerStr" extra.
                PlayerStr playerStr = new Gson().fromJson(result, PlayerStr.class);
                if (playerStr.getState().equals("200")) {
                    Intent intent = new Intent(mActivity, ApplicationTerminalPlayer.class);
                    // Static flag set before the player activity starts, so it is in place when
                    // that activity reads it.
                    ApplicationTerminalPlayer.flag = "1";
                    intent.putExtra("PlayerStr", result);
                    startActivity(intent);
                    mPopupWindow_worship_sel.dismiss();
                    // Called after starting the player; this activity was registered with the
                    // application in init through addActivity.
                    BaseApplication.getInstance().exit();
                } else {
                    ToastUtil.show("加载数据失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });

    }


    /**
     * Changes the whole window's alpha: 0.5 dims the screen behind the popup, and 1 restores it on
     * dismiss.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    //选择支付方式
    @Override
    public void getPayWay(String payWay) {
        // Maps the adapter's label to a pay type id and endpoint. A label matching neither
        // constant leaves both unchanged, so the button keeps refusing while mPaytypeId is 0.
        if (TextUtils.equals(payWay, WECHAT_PAY)) {
            LogUtils.i(TAG, "getPayWay: " + WECHAT_PAY);
            urlStr = Settings.HOST_SUBMIT + "cn_xc_wallet/Record/payByWeChat" +
                    ".do";

            mPaytypeId = 3;

        } else if (TextUtils.equals(payWay, ALI_PAY)) {
            LogUtils.i(TAG, "getPayWay: " + ALI_PAY);
            mPaytypeId = 2;
            urlStr = Settings.HOST_SUBMIT + "cn_xc_wallet/Record/payByAli.do";
        }
    }

    /**
     * Payment endpoint for the chosen pay way; it is set together with mPaytypeId, so it is
     * non-null whenever payByAll runs.
     */
    String urlStr;

    //支付点击
    @Event({R.id.btnOK})
    private void click(View view) {
        // Only after a pay way is picked (2 or 3) does the tap reach payByAll.
        if (mPaytypeId == 0) {
            Toast.makeText(this, "请选择付款方式", Toast.LENGTH_SHORT).show();
        } else if (mPaytypeId == 1) {
            Toast.makeText(this, "该功能暂未开放", Toast.LENGTH_SHORT).show();
        } else {
            payByAll();
        }

    }

    /**
     * Opens the shared web activity with a mode value of 225, the endpoint URL and a form-style
     * query string; the web page performs the actual payment.
     */
    private void payByAll() {
        Intent intent = new Intent(this, BaseWebActivity.class);
        intent.putExtra(Settings.TAG_WEB_VIEW, 225);
        // Example: pay type 2 and total "9.9" put payTypeId=2&total_fee=9.9 into the query, along
        // with the token, worshipId, clanId and mId.
        String playData = "token=" + DBUtils.getInstance().getToken()
                + "&goodsname=祭祖" + "&project=wallet&currencyId=156&recordtype=1"
                + "&returnUrl=" + Settings.HOST_SUBMIT + "cn_xc_wallet/app/h5Pay.jsp" + "&payTypeId="
                + mPaytypeId + "&total_fee=" + mTotal
                + "&type=3&appName=祖通" + "&worshipId=" + worshipId+"&clanId="+getClanId()+"&mId="+mId;
        // The item detail and media paths are appended after the fixed fields, as body, mImgPath
        // and mGifPath.
        playData += "&body=" + mDetail;
        playData += "&mImgPath=" + mImgPath+"&mGifPath=" + mGifPath;
        intent.putExtra("playData", playData);
        intent.putExtra("WEB_SHOW_URLPLAY", urlStr);
        startActivity(intent);
    }

    /**
     * EventBus delivers every String event to all three String subscribers in this class; each one
     * acts only on its own value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPayResult(String msg) {
        LogUtils.e(TAG, "服务端发来的支付结果>>>>" + msg.toString());
        if ("CashierDeskActivityOk".equals(msg)) {
            ToastUtil.show("收到支付结果>>>支付成功");
            // Sent before the record is saved, so listeners for "Oration_finish" react at once,
            // whatever happens to the record save.
            EventBus.getDefault().post("Oration_finish");
            saveBuyRecord();
        } else if ("CashierDeskActivityNo".equals(msg)) {
            ToastUtil.show("收到支付结果>>>支付失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishit(String msg) {
        if ("finish".equals(msg)) {
        }

    }

    /**
     * Closes this screen when another part of the app posts "Oblation_finish".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAc(String msg) {
        if ("Oblation_finish".equals(msg)) {
            finish();
        }

    }

    /**
     * Sticky, so the last WorkShipID posted before this activity existed is still received at
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getWorkShipID(WorkShipID workShipID) {
        if ("1".equals(workShipID.getType())) {
            mWorshipId = workShipID.getId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so the finished activity stops receiving string
        // events.
        EventBus.getDefault().unregister(this);
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
        if (mPopupWindow_worship_sel != null) {
            mPopupWindow_worship_sel = null;
        }
    }

    /**
     * Default oration text, built once in onCreate; used when no saved oration exists for
     * mWorshipId or its content is null.
     */
    private StringBuilder mOra_Content;


    //默认祭文：{name}于公元{time}，在此祭拜，愿您一路走好，呜呼哀哉，伏维尚飨！
    private void defOration() {
        // The pattern gives a four-digit year and two-digit month and day with Chinese unit
        // characters; the user's name comes first, then the fixed wording.
        Date date = new Date();
        String date_time;//格式化的时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        date_time = simpleDateFormat.format(date);
        String name = DBUtils.getInstance().getName();
        mOra_Content = new StringBuilder();
        mOra_Content.append(name);
        mOra_Content.append("于公元");
        mOra_Content.append(date_time);
        mOra_Content.append("，在此祭拜，愿您一路走好，呜呼哀哉，伏维尚飨！");
    }

    /**
     * Sends the user id, name and oration text to the player module's IS_HAVE_USER endpoint. A
     * state of 1 means a device is connected, and the projection screen is then opened.
     */
    private void checkIsConnectDevice() throws DbException {
        loadProgress("正在加载数据,请稍后...");
        // Takes the first OrationTable row whose worship_id equals mWorshipId; if the sticky event
        // never came, the query uses 0.
        OrationTable findFirst = mDb.selector(OrationTable.class).where("worship_id", "=", mWorshipId).findFirst();

        String content;
        if (findFirst == null) {
            content = mOra_Content.toString();
        } else {
            content = findFirst.getContent();
            if (content == null) {
                content = mOra_Content.toString();
            }
        }

        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_PLAYER, Settings.IS_HAVE_USER));
        params.addParameter("redis_id", DBUtils.getInstance().getUserId());
        params.addParameter("name", DBUtils.getInstance().getName());
        params.addParameter("content", content);

        LogUtils.i(TAG, "checkIsConnectDevice: " + content);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //其他状态不处理
                ConnectResponse connectResponse = new Gson().fromJson(result, ConnectResponse.class);
                // State 0 shows a failure toast; states other than 0 and 1 show nothing.
                if (connectResponse.getState() == 0) {
                    LogUtils.e(TAG, "没有设备连接");
                    Toast.makeText(CashierDeskActivity.this, "新增失败", Toast.LENGTH_SHORT).show();
                } else if (1 == connectResponse.getState()) {
                    LogUtils.e(TAG, "设备已经连接");
                    Toast.makeText(CashierDeskActivity.this, "新增成功", Toast.LENGTH_SHORT).show();

                    // AfterPay is posted sticky and the static mAfterPay is set before
                    // startActivity, so the projection screen can read either on start.
                    EventBus.getDefault().postSticky(new AfterPay("1", 1));
                    Intent intent = new Intent(CashierDeskActivity.this, ProjectionActivity.class);
                    ProjectionActivity.mAfterPay = 1;
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.error_connect_rest) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dismissProgress();
            }

            @Override
            public void onFinished() {
                // This activity finishes after the request ends, whatever the state, so the
                // checkout is not shown again on return.
                dismissProgress();
                finish();
            }
        });
    }

    /**
     * Saves the purchase on the server; only state 1 moves the flow on to the popup.
     */
    private void saveBuyRecord() {
        loadProgress("正在保存购买信息", "请稍等。。。");
        SharedPreferences sharedPreferences = getSharedPreferences(Settings
                .SP_NAME, MODE_PRIVATE);
        // Defaults to 0 when the preference was never written.
        int sacrificeId = sharedPreferences.getInt("WorshipId", 0);

        SaveBuyOraRecParams params = new SaveBuyOraRecParams(Settings.URL(Settings.MODULE_CLAN,
                Settings.SAVE_BUY_RECORD), mToken, sacrificeId, mDetail, mPrice, mTotal,
                1, mImgPath, mGifPath);

        // The item id and clan id are added as extra parameters on top of the constructor fields.
        params.addParameter("oblationId", String.valueOf(mId));
        params.addParameter("clanId", getClanId());
        LogUtils.d(tag, "正在保存购买信息");
        x.http().get(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse stateNumberResponse) {

                // States 0, -1 and -2 only log; any other state falls through silently, and the
                // progress dialog is closed in onFinished.
                switch (stateNumberResponse.getState()) {
                    case 1:
                        LogUtils.i(TAG, "onSuccess: " + "保存记录成功" + stateNumberResponse.toString());
                        // The server returns the new record id in its worshipId field.
                        mBuyRecordId = stateNumberResponse.getWorshipId();

                        mHasPaidShopInfoTable = new HasPaidShopInfoTable(String.valueOf(mId), mDetail,
                                1, false, mBuyRecordId);
                        // Anchored to the decor view so the popup centers over the whole window;
                        // the dim is undone by the dismiss listener.
                        mPopupWindow_worship_sel.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        setAlpha(0.5f);
                        break;
                    case 0:
                        LogUtils.e(TAG, "saveBuyRecord.onError: " + "保存购买记录失败");
                        break;
                    case -1:
                        LogUtils.e(TAG, "saveBuyRecord.onError: " + getString(R.string.ex_token_check_fail));
                        break;
                    case -2:
                        LogUtils.e(TAG, "saveBuyRecord.onError: " + getString(R.string.ex_connect_server));
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG, "onError: ", ex);
                dismissProgress();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

                dismissProgress();
            }

            @Override
            public void onFinished() {

                dismissProgress();
            }
        });
    }
}
