/*
 * Lists the paid goods rows whose isplay column is false and, when a row is tapped, opens a
 * centered popup offering two ways to play it while the window behind is dimmed. The real-play
 * choice looks up the saved oration for mWorshipId, falling back to the default text built by
 * defOration, and posts it to the player endpoint. On success it posts the tapped row as a sticky
 * event and opens ProjectionActivity, and the host activity is finished once the request ends. The
 * local-play choice posts the row to the pushInfo endpoint and opens ApplicationTerminalPlayer
 * with the server's JSON. A "refresh" string event reloads the list, and mWorshipId is filled from
 * a sticky WorkShipID event.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.HasPaidShopInfoTable;
import com.xc.app.five_eight_four.db.OrationTable;
import com.xc.app.five_eight_four.event.WorkShipID;
import com.xc.app.five_eight_four.http.response.ConnectResponse;
import com.xc.app.five_eight_four.ui.adapter.ShopInfoAndPlayerAdapter;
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
import org.xutils.x;

/**
 * 商品信息
 */
public class ShopInfoAndPlayerFragment extends Fragment {
    private static final String TAG = "ShopInfoAndPlayerFragme";
    ShopInfoAndPlayerAdapter mAdapter;
    DbManager mDb;
    /**
     * The adapter holds this same list object, so refresh clears and refills it in place instead
     * of assigning a new list.
     */
    List<HasPaidShopInfoTable> mData;
    TextView mEmptydata;
    ListView mShopInfo;
    /**
     * Set only by getWorkShipID for events of type "1" and used as the key for the saved oration;
     * it stays 0 until such an event arrives.
     */
    private int mWorshipId;
    private ProgressDialog mProgress;
    PopupWindow mPopupWindow_worship_sel;
    View mPopupview_worship_sel;
    /**
     * The row tapped most recently; both popup actions read it after the popup has closed.
     */
    HasPaidShopInfoTable mHasPaidShopInfoTable;

    public ShopInfoAndPlayerFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registering before the view exists lets a sticky WorkShipID be delivered at once on
        // registration, so mWorshipId is set early; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The shared default text is rebuilt each time the view is created, so it carries the
        // current date.
        defOration();
        initPopwindow();
        View inflate = inflater.inflate(R.layout.fragment_nouse, container, false);
        mShopInfo = (ListView) inflate.findViewById(R.id.lv_nouse);
        mEmptydata = (TextView) inflate.findViewById(R.id.tv_nodata);
        mShopInfo.setEmptyView(mEmptydata);
        // This must be set here, because onViewCreated runs next and queries it.
        mDb = DBUtils.getInstance().getDbManager();
        return inflate;
    }
    /**
     * 初始化提示框
     */
    private void initPopwindow() {
        mPopupview_worship_sel = LayoutInflater.from(getActivity()).inflate(R.layout.pw_password, null);
        // The last argument makes the popup focusable, so it takes touches and can be closed with
        // Back.
        mPopupWindow_worship_sel = new PopupWindow(mPopupview_worship_sel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow_worship_sel.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow_worship_sel.setOutsideTouchable(true);
        mPopupWindow_worship_sel.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, whether from a button or an outside touch, undoes the 0.5 dimming
                // applied on item click.
                setAlpha(1f);
            }
        });
        /**
         * 真实播放
         */
        mPopupview_worship_sel.findViewById(R.id.tv_real_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow_worship_sel.dismiss();
                try {
                    // If the oration lookup throws, the error is only logged and no request is
                    // sent.
                    checkIsConnectDevice();
                } catch (DbException e) {
                    LogUtils.d(TAG, e.toString());
                }
            }
        });
        /**
         * 本地播放
         */
        mPopupview_worship_sel.findViewById(R.id.tv_local_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow_worship_sel.dismiss();
                //本地播放
                saveMerits();
            }
        });
    }

    /**
     * 本地播放功德
     */
    private void saveMerits() {
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_video/app/trminalController/pushInfo");
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        // When no row has been tapped yet, sacrificeId is left out of the request.
        if (mHasPaidShopInfoTable != null) {
            params.addParameter("sacrificeId", mHasPaidShopInfoTable.getSacrifice_id());
        }
        params.addParameter("context", BaseApplication.mOra_Content);
        // The detail id comes from shared preferences under "WorshipId", not from mWorshipId.
        params.addParameter("detailId", SpUtils.getInstance(getActivity()).readIntFromSp("WorshipId"));
        params.addParameter("terminalId", "0");
        params.addParameter("nativeId", "0");
        LogUtils.d(TAG, "正在加载播放的数据" + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "正在加载播放的数据" + result);
                PlayerStr playerStr = new Gson().fromJson(result, PlayerStr.class);
                // The state is compared as the string "200"; any other value only shows a failure
                // toast.
                if (playerStr.getState().equals("200")) {
                    Intent intent = new Intent(getActivity(), ApplicationTerminalPlayer.class);
                    //控制从哪个Fragment 发送过来的设置不同的flag
                    ApplicationTerminalPlayer.flag = "1";
                    //传递服务器获取的播放数据
                    intent.putExtra("PlayerStr", result);
                    startActivity(intent);
                    // Every registered refresh(String) subscriber reloads its rows, including this
                    // fragment and the played-items list.
                    EventBus.getDefault().post("refresh");
                } else {
                    ToastUtil.show("加载数据失败");

                }
            }

            // Errors and cancellations show nothing; onFinished still runs.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This method never opens a dialog, so dismissProgress only closes one left from a
                // real-play request, or does nothing when none was created.
                dismissProgress();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mShopInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is anchored to the window's decor view so that it appears centered
                // over the whole screen.
                mPopupWindow_worship_sel.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                setAlpha(0.5f);
                // The position indexes mData directly because the adapter was built on this same
                // list.
                mHasPaidShopInfoTable = mData.get(position);
            }
        });
        try {
            // When findAll yields null, an empty list is substituted below so that refresh can
            // later clear and fill it.
            mData = mDb.selector(HasPaidShopInfoTable.class).where("isplay", "=", false).findAll();
            if (mData != null) {
                mAdapter = new ShopInfoAndPlayerAdapter(getActivity(), mData, 0);
            } else {
                mData = new ArrayList<>();
                mAdapter = new ShopInfoAndPlayerAdapter(getActivity(), mData, 0);
            }
            mShopInfo.setAdapter(mAdapter);
        } catch (DbException e) {
            // On a DbException the list gets no adapter and mData stays null.
            e.printStackTrace();
        }
    }

    /**
     * 设置背景透明度
     *
     * @param alpha 0.0-1.0
     */
    private void setAlpha(float alpha) {
        // The alpha applies to the whole activity window, so 0.5 dims everything behind the popup.
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * 设置默认的祈祷
     */
    private void defOration() {
        Date date = new Date();
        // The pattern uses the default locale and yields the year, month and day joined by the
        // Chinese date characters.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String time = simpleDateFormat.format(date);

        String name = DBUtils.getInstance().getName();

        // A new builder replaces any earlier text rather than appending to it; the result is the
        // user's name, then 于公元, the formatted date and a fixed closing sentence.
        BaseApplication.mOra_Content = new StringBuilder();
        BaseApplication.mOra_Content.append(name);

        BaseApplication.mOra_Content.append("于公元");
        BaseApplication.mOra_Content.append(time);

        BaseApplication.mOra_Content.append("，在此祭拜，愿您一路走好，呜呼哀哉，伏维尚飨！");
    }

    /**
     * 将祭文提交到服务器，成功后进入投影页面
     */
    private void checkIsConnectDevice() throws DbException {
        // The dialog is shown before the database lookup, and the request's onFinished closes it.
        loadProgress("正在加载数据", "请稍后...");
        //连接 在连接后将当前商品信息在信息盒子中显示出来
        OrationTable orationTable = mDb.selector(OrationTable.class).where("worship_id", "=", mWorshipId).findFirst();
        String content = null;
        // The default text is used both when no row matches mWorshipId and when the row's content
        // is null.
        if (orationTable == null) {
            content = BaseApplication.mOra_Content.toString();
        } else {
            content = orationTable.getContent();
            if (content == null) {
                content = BaseApplication.mOra_Content.toString();
            }
        }
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_PLAYER, Settings.IS_HAVE_USER));
        params.addParameter("redis_id", DBUtils.getInstance().getUserId());
        params.addParameter("name", DBUtils.getInstance().getName());
        params.addParameter("content", content);
        // The final copy is used only for the log line below.
        final String finalContent = content;
        Log.i(TAG, "checkIsConnectDevice: " + finalContent);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson mGson = new Gson();
                final ConnectResponse getBean = mGson.fromJson(result, ConnectResponse.class);
                // State 0 means failure and 1 means success; any other value shows nothing.
                if (getBean.getState() == 0) {
                    Log.e(TAG, "新增失败");
                    Toast.makeText(getActivity(), "新增失败", Toast.LENGTH_SHORT).show();
                } else if (1 == getBean.getState()) {
                    Log.e(TAG, "新增成功");
                    Toast.makeText(getActivity(), "新增成功", Toast.LENGTH_SHORT).show();
                    //点击拜祭全息图 将信息虚拟到全息图中进行播放
                    //播放商品数据
                    EventBus.getDefault().postSticky(mHasPaidShopInfoTable);
                    Intent intent = new Intent(getActivity(), ProjectionActivity.class);
                    startActivity(intent);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.net_error) + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dismissProgress();
                // The host activity finishes after every outcome, including errors and
                // cancellation.
                getActivity().finish();
            }
        });
    }


    /**
     * Each call creates a new dialog and overwrites mProgress; Back can cancel it but an outside
     * touch cannot, and its cancel listener does nothing.
     */
    public void loadProgress(String title, String message) {
        mProgress = new ProgressDialog(getActivity());
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

            }
        });

    }

    /**
     * When no dialog was ever created, this does nothing.
     */
    public void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * 获取祭拜ID
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getWorkShipID(WorkShipID data) {
        // Events of any other type are ignored, which leaves mWorshipId unchanged.
        if ("1".equals(data.getType())) {
            mWorshipId = data.getId();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(String str) throws DbException {
        // Every String posted on the bus reaches this method, but only "refresh" triggers the
        // reload.
        if ("refresh".equals(str)) {
            mData.clear();
            List<HasPaidShopInfoTable> worshipAllNotUse = mDb.selector(HasPaidShopInfoTable.class).where("isplay", "=", false).findAll();
            mData.addAll(worshipAllNotUse);
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
