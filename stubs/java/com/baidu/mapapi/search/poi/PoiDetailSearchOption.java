// Stand-in for the Baidu map SDK's POI detail request: not the library itself.
package com.baidu.mapapi.search.poi;

/**
 * 兴趣点详情检索请求
 */
public class PoiDetailSearchOption {

    private String poiUid;

    public PoiDetailSearchOption poiUid(String poiUid) {
        this.poiUid = poiUid;
        return this;
    }
}
