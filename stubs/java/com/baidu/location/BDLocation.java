// Stand-in for the Baidu location SDK's fix: not the library itself. LocationClient makes it from
// the device's position.
package com.baidu.location;

/**
 * 定位结果
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private float radius;
    private String addrStr;

    public BDLocation(double latitude, double longitude, float radius, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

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
