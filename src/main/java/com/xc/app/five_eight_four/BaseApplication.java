/*
 * Application object for the whole process. It records the launch time in preferences before
 * onCreate runs, then keeps itself in static fields and initialises xUtils and the Universal Image
 * Loader. Static helpers give the context, the current user from DBUtils and the running process
 * name. It also holds a list of activities that exit() finishes together.
 */
package com.xc.app.five_eight_four;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局Context并初始化xUtils
 */
public class BaseApplication extends Application {

    /**
     * Assigned in onCreate, so it stays null while attachBaseContext runs.
     */
    public static Context mContext;
    /** 祭拜的默认祭文，贡品页生成 */
    public static StringBuilder mOra_Content;
    private static BaseApplication instance;
    /** 当前所修族谱中本人是否为管理员（PassSpectrumActivity查询后记下） */
    public static boolean isProxy;
    /** 祭拜购买流程中打开的页面，付款后一起关闭 */
    private final List<Activity> activities = new ArrayList<>();

    /**
     * 记录应用启动时间，启动页据此缩短等待
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Uses this because mContext is still unassigned at this point. The time is saved as a
        // decimal string of epoch milliseconds.
        new SpUtils(this).writeToSp("application_attach_time", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        instance = this;
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return mContext;
    }

    public static int getCustomerId() {
        return DBUtils.getInstance().getUserId();
    }

    public static String getUserCode() {
        return DBUtils.getInstance().getUserCode();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /** 当前进程名，只在主进程中连接聊天服务 */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        // Returns null when no running-process entry has this pid, so callers that compare the
        // name must handle null.
        return null;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** 关闭addActivity记下的全部页面 */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Clearing after finishing drops the references, so a later exit() finishes only
        // activities added since then.
        activities.clear();
    }
}
