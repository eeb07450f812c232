// Stand-in for the Baidu map SDK's reverse geocode result: not the library itself.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 坐标转地址的结果
 */
public class ReverseGeoCodeResult extends SearchResult {

    private String address;

    public String getAddress() {
        return address;
    }
}
