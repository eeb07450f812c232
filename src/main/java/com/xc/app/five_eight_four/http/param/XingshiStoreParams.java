/*
 * Carries a store list request with clan, distance and coordinates, through two constructors that
 * differ in whether storeType and desc are supplied.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 获取店铺列表请求参数
 */
public class XingshiStoreParams extends RequestParams {

    private String clan_id;
    private String distance;
    private double lng;
    private double lat;
    private String storeType;
    private int desc;

    /**
     * The argument order is clan_id, distance, storeType, then lng, lat, desc; distance and
     * storeType are both strings, so swapping them still compiles.
     */
    public XingshiStoreParams(String url, String clan_id, String distance, String storeType,
                              double lng, double lat, int desc) {
        super(url);

        this.clan_id = clan_id;
        this.distance = distance;
        this.storeType = storeType;
        this.lng = lng;
        this.lat = lat;
        this.desc = desc;
    }

    /**
     * This shorter form leaves storeType and desc at their Java defaults, null and 0.
     */
    public XingshiStoreParams(String url, String clan_id, String distance, double lng, double lat) {
        super(url);

        this.clan_id = clan_id;
        this.distance = distance;
        this.lng = lng;
        this.lat = lat;
    }

}
