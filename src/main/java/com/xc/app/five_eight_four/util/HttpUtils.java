/*
 * Refreshes the login token synchronously. updateToken takes the device MAC and builds an
 * UpdateTokenParams from the stored token and the MAC plus the current time. It runs the xUtils
 * request on a new thread while the caller blocks on the FutureTask, and on state 1 writes the
 * returned key into the first UserInfoTable row. Every failure path returns false.
 */
package com.xc.app.five_eight_four.util;

import android.content.Context;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.http.param.UpdateTokenParams;
import com.xc.app.five_eight_four.http.response.LoginResponse;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 需要同步结果的网络请求
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    private static HttpUtils instance;

    private final Context mContext;

    private HttpUtils(Context context) {
        mContext = context;
    }

    public static synchronized HttpUtils getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining an Activity.
            instance = new HttpUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 刷新登录凭证：以本地token和设备标识向服务器换新token，存入用户表，成功返回true。
     * 请求在工作线程中执行，调用线程等它的结果。
     */
    public boolean updateToken() {
        try {
            String mac = GetMac.getMac(mContext);
            // getMac returns the ex_internet text when offline, so an equal string means no
            // network and no request is sent.
            if (mac.equals(mContext.getString(R.string.ex_internet))) {
                return false;
            }
            final UpdateTokenParams params = new UpdateTokenParams(Settings.URL(Settings.MODULE_USER, Settings.UPDATE_TOKEN),
                    DBUtils.getInstance().getToken(), mac + System.currentTimeMillis());
            FutureTask<LoginResponse> task = new FutureTask<>(new Callable<LoginResponse>() {
                @Override
                public LoginResponse call() throws Exception {
                    try {
                        return x.http().getSync(params, LoginResponse.class);
                    } catch (Throwable throwable) {
                        // Callable.call may only throw Exception, so the Throwable from getSync is
                        // wrapped; task.get then surfaces it as an ExecutionException, caught
                        // below.
                        throw new Exception(throwable);
                    }
                }
            });
            new Thread(task).start();
            // Blocks the calling thread until the request returns or fails.
            LoginResponse response = task.get();
            if (response == null || response.getState() != 1) {
                return false;
            }
            DbManager db = DBUtils.getInstance().getDbManager();
            UserInfoTable userInfoTable = db.selector(UserInfoTable.class).findFirst();
            userInfoTable.setToken(response.getKey());
            db.update(userInfoTable);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "updateToken : " + e);
            return false;
        }
    }
}
