/*
 * Classifies the current launch by comparing the stored version code with the installed one, and
 * the install time with the update time. markLaunchType must run once per launch before
 * getLaunchType or isFirstOpen are read, since launchType starts as NORMAL. It then stores the
 * current version, so a second call in the same launch reports NORMAL. The singleton keeps the
 * result for the life of the process.
 */
package com.xc.app.five_eight_four.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 启动类型：本次打开是新安装后首次打开(1)、清除数据后打开(2)、覆盖安装后打开(3)还是普通打开(0)。
 * 上次打开时的版本号记在 SharedPreferences(Settings.SP_NAME) 中，清除数据时随之清除。
 */
public class LaunchUtils {
    private static final String TAG = "LaunchUtils";
    private static final String KEY_LAUNCHED_VERSION = "launched_version_code";

    private static final int NORMAL = 0;
    private static final int NEW_INSTALL = 1;
    private static final int DATA_CLEARED = 2;
    private static final int UPGRADE = 3;

    private static LaunchUtils instance;

    private final Context mContext;
    private int launchType = NORMAL;

    private LaunchUtils(Context context) {
        mContext = context;
    }

    public static synchronized LaunchUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LaunchUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 判定本次的启动类型并记下当前版本号，每次启动调用一次
     */
    public void markLaunchType() {
        PackageInfo info;
        try {
            info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "markLaunchType : " + e.getMessage());
            return;
        }
        String current = String.valueOf(info.versionCode);
        String launched = SpUtils.getInstance(mContext).readStringFromSp(KEY_LAUNCHED_VERSION);
        // The text "null" is taken to mean no version was ever stored.
        if ("null".equals(launched)) {
            // 没有打开记录：安装后从未更新过为新安装，否则是数据被清除了
            launchType = info.firstInstallTime == info.lastUpdateTime ? NEW_INSTALL : DATA_CLEARED;
        } else if (!launched.equals(current)) {
            // Any difference counts, such as 3 stored against 4 installed, including a lower
            // installed version.
            launchType = UPGRADE;
        } else {
            launchType = NORMAL;
        }
        SpUtils.getInstance(mContext).writeToSp(KEY_LAUNCHED_VERSION, current);
    }

    public int getLaunchType() {
        return launchType;
    }

    /**
     * 此前没有打开记录(新安装或清除数据后)
     */
    public boolean isFirstOpen() {
        return launchType == NEW_INSTALL || launchType == DATA_CLEARED;
    }
}
