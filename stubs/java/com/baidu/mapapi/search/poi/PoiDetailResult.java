// Stand-in for the Baidu map SDK's POI detail result: not the library itself.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 兴趣点详情检索结果
 */
public class PoiDetailResult extends SearchResult {
}
