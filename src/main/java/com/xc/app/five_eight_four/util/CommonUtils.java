/*
 * Keeps one shared instance tied to the last Context passed to getInstance, and uses it to show
 * and dismiss a single progress dialog. loadingProgress closes any earlier dialog before showing a
 * new one. cancelProgress dismisses the dialog and drops the reference.
 */
package com.xc.app.five_eight_four.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 通用界面工具：加载进度框
 */
public class CommonUtils {
    private static CommonUtils instance;

    private final Context mContext;
    private ProgressDialog progressDialog;

    private CommonUtils(Context context) {
        mContext = context;
    }

    /**
     * 每个界面(Context)一个实例，换了界面就换新的实例
     */
    public static synchronized CommonUtils getInstance(Context context) {
        // Contexts are compared by reference: a different Context replaces the instance and its
        // dialog reference, so a dialog has to be cancelled through the instance that showed it.
        if (instance == null || instance.mContext != context) {
            instance = new CommonUtils(context);
        }
        return instance;
    }

    /**
     * 应用名称
     */
    public String getAppName() {
        return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
    }

    /**
     * 显示不可取消的进度框
     */
    public void loadingProgress(String title, String msg) {
        cancelProgress();
        // Indeterminate and not cancelable, so the dialog stays until cancelProgress runs.
        progressDialog = ProgressDialog.show(mContext, title, msg, true, false);
    }

    public void cancelProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The reference is cleared even when the dialog is not showing, so a repeated call does
        // nothing more.
        progressDialog = null;
    }
}
