/*
 * Carries a store id, the new address text and its coordinates. The constructor takes lat before
 * lng, the reverse of the longitude-first order in the store events.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 修改店铺地址请求参数
 */
public class ChangeStoreAddParams extends RequestParams {

    private int id;
    private String address;
    private double lat;
    private double lng;

    public ChangeStoreAddParams(String url, int id, String address, double lat, double lng) {
        super(url);

        this.id = id;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

}
