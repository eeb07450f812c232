// Stand-in for the Baidu map SDK's distance tool: not the library itself. It computes the
// great-circle distance on a sphere of the earth's mean radius.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * 两点间距离（米）
 */
public class DistanceUtil {

    public static double getDistance(LatLng p1, LatLng p2) {
        double lat1 = Math.toRadians(p1.latitude);
        double lat2 = Math.toRadians(p2.latitude);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(p2.longitude - p1.longitude) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
