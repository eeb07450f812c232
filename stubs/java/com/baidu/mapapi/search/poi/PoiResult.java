// Stand-in for the Baidu map SDK's POI search result: not the library itself.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * 兴趣点检索结果
 */
public class PoiResult extends SearchResult {

    private List<PoiInfo> allPoi;
    private int totalPageNum;
    private int totalPoiNum;

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }
}
