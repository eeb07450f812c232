// Stand-in for the Baidu map SDK's geocoder: not the library itself. No search service can be had
// here, so every search answers, on the main thread as the SDK does, with no result
// (RESULT_NOT_FOUND and no address).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 地理编码检索：此处没有检索服务，总是没有结果
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GeoCodeResult result = new GeoCodeResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
