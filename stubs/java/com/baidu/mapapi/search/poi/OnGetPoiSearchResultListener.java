// Stand-in for the Baidu map SDK's POI search listener: not the library itself.
package com.baidu.mapapi.search.poi;

/**
 * 兴趣点检索结果回调
 */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
