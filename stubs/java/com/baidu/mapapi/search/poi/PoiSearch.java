// Stand-in for the Baidu map SDK's POI search: not the library itself. No search service can be
// had here, so every search answers, on the main thread as the SDK does, with no result
// (RESULT_NOT_FOUND).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 兴趣点检索：此处没有检索服务，总是没有结果
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = new PoiResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PoiDetailResult result = new PoiDetailResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                listener.onGetPoiDetailResult(result);
            }
        });
        return true;
    }
}
