/*
 * Wraps a Baidu LocationClient that asks for an address, and writes the first fix through SpUtils.
 * The constructor only registers the listener and sets the options; nothing happens until onCreate
 * starts the client. The listener saves the address text, longitude and latitude as strings under
 * location, longitude and latitude. It then stops the client, so one fix is stored per start.
 */
package com.xc.app.five_eight_four.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：定位一次，把地址和经纬度保存为 "location"、"longitude"、"latitude"
 */
public class BaiduMapLocation {

    private final LocationClient client;

    public BaiduMapLocation(final Context context) {
        client = new LocationClient(context);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                SpUtils spUtils = SpUtils.getInstance(context);
                spUtils.writeToSp("location", location.getAddrStr());
                spUtils.writeToSp("longitude", String.valueOf(location.getLongitude()));
                spUtils.writeToSp("latitude", String.valueOf(location.getLatitude()));
                client.stop();
            }
        });
        LocationClientOption option = new LocationClientOption();
        // Asks the SDK for address text, so getAddrStr has a value to save.
        option.setIsNeedAddress(true);
        client.setLocOption(option);
    }

    public void onCreate() {
        client.start();
    }
}
