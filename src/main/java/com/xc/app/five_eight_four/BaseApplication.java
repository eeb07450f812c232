package com.xc.app.five_eight_four;

import android.app.Application;
import android.content.Context;

import com.xc.app.five_eight_four.util.SpUtils;

import org.xutils.x;

/**
 * 应用入口：保存全局Context并初始化xUtils
 */
public class BaseApplication extends Application {

    public static Context mContext;

    /**
     * 记录应用启动时间，启动页据此缩短等待
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        new SpUtils(this).writeToSp("application_attach_time", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        x.Ext.init(this);
    }

    public static Context getContext() {
        return mContext;
    }
}
