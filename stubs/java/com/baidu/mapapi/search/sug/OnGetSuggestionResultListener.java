// Stand-in for the Baidu map SDK's suggestion listener: not the library itself.
package com.baidu.mapapi.search.sug;

/**
 * 地点输入提示结果回调
 */
public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
