// Stand-in for the Baidu location SDK's fix: not the library itself. No fix is ever made here
// (see LocationClient), so none of these reaches a listener.
package com.baidu.location;

/**
 * 定位结果
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private float radius;
    private String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
