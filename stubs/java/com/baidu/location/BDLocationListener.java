// Stand-in for the Baidu location SDK's listener: not the library itself.
package com.baidu.location;

/**
 * 定位结果回调
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
