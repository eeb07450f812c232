// Stand-in for the Baidu map SDK's suggestion request: not the library itself.
package com.baidu.mapapi.search.sug;

/**
 * 地点输入提示请求
 */
public class SuggestionSearchOption {

    private String city;
    private String keyword;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
