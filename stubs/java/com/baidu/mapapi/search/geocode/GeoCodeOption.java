// Stand-in for the Baidu map SDK's geocode request: not the library itself.
package com.baidu.mapapi.search.geocode;

/**
 * 地址转坐标的请求
 */
public class GeoCodeOption {

    private String city;
    private String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
