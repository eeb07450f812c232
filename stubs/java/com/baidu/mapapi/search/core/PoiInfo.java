// Stand-in for the Baidu map SDK's point of interest: not the library itself.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * 兴趣点
 */
public class PoiInfo {

    public String name;
    public String uid;
    public String address;
    public String city;
    public LatLng location;
}
