// Stand-in for the Baidu map SDK's map status change: not the library itself. It keeps the new status or centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图状态的变化：新状态或新中心点
 */
public class MapStatusUpdate {

    final MapStatus status;
    final LatLng center;

    MapStatusUpdate(MapStatus status, LatLng center) {
        this.status = status;
        this.center = center;
    }
}
