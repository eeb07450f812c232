// Stand-in for the Baidu map SDK's point of interest on the map: not the library itself. With no map engine none is ever
// clicked.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图上的兴趣点
 */
public class MapPoi {

    private String name;
    private LatLng position;

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
