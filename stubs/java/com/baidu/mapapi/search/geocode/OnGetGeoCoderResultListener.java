// Stand-in for the Baidu map SDK's geocode listener: not the library itself.
package com.baidu.mapapi.search.geocode;

/**
 * 地理编码结果回调
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
