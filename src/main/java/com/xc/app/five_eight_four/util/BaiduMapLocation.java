package com.xc.app.five_eight_four.util;

import android.content.Context;

import com.baidu.location.LocationClient;

/**
 * 百度定位：开始定位。这里没有定位服务（LocationClient 是替身），位置未知，不会得到城市
 */
public class BaiduMapLocation {

    private final LocationClient client;

    public BaiduMapLocation(Context context) {
        client = new LocationClient(context);
    }

    public void onCreate() {
        client.start();
    }
}
