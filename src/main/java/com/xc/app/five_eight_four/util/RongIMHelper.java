/*
 * Connects the current user to the RongIM messaging service. connectRongIM reads the stored user
 * from the local database, fetches a RongIM token from the app's chat module, and passes it to
 * connect. connect opens the connection only in the app's main process. On success, the user's
 * name and portrait are registered with RongIM, the RongCloudEvent listeners are set, and an
 * AddFriend event carrying the user id and token is posted on EventBus. The fields name and
 * portraitUri carry the user's data from the database read to the connection callback.
 */
package com.xc.app.five_eight_four.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.RongCloudEvent;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserDetailsTable;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.http.param.RongIMTokenParams;
import com.xc.app.five_eight_four.http.response.RongIMResponse;
import com.xc.app.five_eight_four.ui.entity.AddFriend;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 融云工具类
 */
public class RongIMHelper {

    private static RongIMHelper instance;
    /**
     * Application context from xUtils, used for string resources and the process-name check.
     */
    private Context mContext = x.app();
    private String token = null;
    private String portraitUri, name;

    private static final String TAG = "RongIMHelper";

    public static RongIMHelper getInstance() {
        if (instance == null) {
            if (instance == null) {
                instance = new RongIMHelper();
            }
        }
        return instance;
    }

    /**
     * 链接融云服务器
     */
    public void connectRongIM() {
        // Only the first row of each user table is read, and both rows must exist for the id, name
        // and portrait to be filled.
        DbManager db = DBUtils.getInstance().getDbManager();
        // customerId stays 0 when a row is missing or the query fails. name and portraitUri then
        // keep whatever an earlier call left in them, which is null on the first call.
        int customerId = 0;
        UserInfoTable userInfoTable;
        UserDetailsTable userDetailsTable;
        try {
            userInfoTable = db.selector(UserInfoTable.class).findFirst();
            userDetailsTable = db.selector(UserDetailsTable.class).findFirst();
            if (userInfoTable != null && userDetailsTable != null) {
                portraitUri = userDetailsTable.getPhoto();
                customerId = userInfoTable.getCustomerId();
                name = userDetailsTable.getName();
            }
            Log.i(TAG, "connectRongIM: CurrentUserInfo:" + userInfoTable);
        } catch (DbException e) {
            e.printStackTrace();
        }

        //去后台获取融云token
        RongIMTokenParams params = new RongIMTokenParams(Settings.URL(Settings
                .MODULE_CHAT, Settings.RONG_IM_TOKEN), customerId, name, portraitUri, "1000");
        // The token request is asynchronous and connect runs from its success callback. A failed
        // request is only logged, leaving RongIM unconnected.
        x.http().get(params, new Callback.CommonCallback<RongIMResponse>() {
            @Override
            public void onSuccess(RongIMResponse result) {
                Log.i(TAG, "onSuccess: " + result.toString());
                token = result.getToken();
                connect(result.getToken());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: " + mContext.getString(R.string.ex_connect) + ex.getMessage());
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
     * 请求融云链接
     */
    private void connect(final String token) {

        // Connects only when the current process name equals the package name, that is, in the
        // main app process; in any other process nothing happens.
        if (mContext.getApplicationInfo().packageName.equals(BaseApplication.getCurProcessName
                (mContext.getApplicationContext()))) {

            /**
             * 建立与服务器的连接
             */
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    // A rejected token is only logged, and no new token is requested.
                    Log.e(TAG, "--onTokenIncorrect");
                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    Log.i(TAG, "--onSuccess--" + userid);

                    // Uri.parse does not accept null, so a missing portrait becomes an empty
                    // string before the Uri is built.
                    if (portraitUri == null) {
                        portraitUri = "";
                    }


                    // The current user info and the extra listeners are set only when the RongIM
                    // instance exists.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid, name,
                                Uri.parse(portraitUri)));
                        RongCloudEvent.getInstance().setOtherListener();
                    }

                    // userid must be a decimal integer here, or Integer.valueOf throws
                    // NumberFormatException. Subscribers receive it together with the token this
                    // connection used.
                    EventBus.getDefault().post(new AddFriend(Integer.valueOf(userid), "检查", token));
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Connection errors are only logged; no retry is made.
                    Log.e(TAG, "--onError" + errorCode);
                }
            });
        }

    }


}
