// Stand-in for the Baidu location SDK's client: not the library itself. No location service can
// be had here: the location is unknown, so start() makes no fix and no listener is ever handed a
// position.
package com.baidu.location;

import android.content.Context;

/**
 * 定位客户端：此处没有定位服务，位置未知
 */
public class LocationClient {

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
    }

    public void stop() {
    }
}
