/*
 * Holds an address text and coordinates. The constructor takes longitude before latitude, the
 * reverse of ChangeStoreAddParams, which takes lat before lng.
 */
package com.xc.app.five_eight_four.event;

/**
 * 定位成功：地址与经纬度
 */
public class GetLocationSuccess {

    public String location;
    public double longitude;
    public double latitude;

    public GetLocationSuccess(String location, double longitude, double latitude) {
        this.location = location;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
