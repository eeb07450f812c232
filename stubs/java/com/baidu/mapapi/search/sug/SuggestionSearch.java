// Stand-in for the Baidu map SDK's suggestion search: not the library itself. No search service
// can be had here, so every request answers, on the main thread as the SDK does, with no
// suggestions (RESULT_NOT_FOUND).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 地点输入提示检索：此处没有检索服务，总是没有结果
 */
public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SuggestionResult result = new SuggestionResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
    }
}
