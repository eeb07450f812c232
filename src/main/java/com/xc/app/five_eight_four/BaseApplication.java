package com.xc.app.five_eight_four;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * 应用入口：保存全局Context并初始化xUtils
 */
public class BaseApplication extends Application {

    public static Context mContext;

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
