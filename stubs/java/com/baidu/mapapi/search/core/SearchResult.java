// Stand-in for the Baidu map SDK's search result: not the library itself.
package com.baidu.mapapi.search.core;

/**
 * 检索结果，error为错误码
 */
public class SearchResult {

    public ERRORNO error;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }
}
