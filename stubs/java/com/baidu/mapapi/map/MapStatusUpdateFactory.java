// Stand-in for the Baidu map SDK's map status change factory: not the library itself.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 创建地图状态的变化
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(LatLng center) {
        return new MapStatusUpdate(null, center);
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, null);
    }
}
