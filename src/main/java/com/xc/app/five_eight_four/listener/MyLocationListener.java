/*
 * Bridges the location SDK callback to EventBus: each non-null fix is posted as a
 * GetLocationSuccess event on the default bus.
 */
package com.xc.app.five_eight_four.listener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.xc.app.five_eight_four.event.GetLocationSuccess;

import org.greenrobot.eventbus.EventBus;

/**
 * 定位监听：定位成功后发出GetLocationSuccess
 */
public class MyLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null location posts nothing, so subscribers just receive no event.
        if (location == null)
            return;
        // Argument order is address string, longitude, then latitude.
        EventBus.getDefault().post(new GetLocationSuccess(location.getAddrStr(), location.getLongitude(),
                location.getLatitude()));
    }
}
