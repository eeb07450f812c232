/*
 * Call setData before addToMap or zoomToSpan, which read the stored PoiResult. Clicks reach
 * onPoiClick only after the caller registers this overlay as the map's marker click listener.
 * onMarkerClick then hands the marker's zIndex back as the POI index.
 */
package com.xc.app.five_eight_four.util.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.List;

/**
 * 在地图上显示一次兴趣点检索的结果，点击标记时回调onPoiClick（标记的zIndex为兴趣点序号）
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap mBaiduMap;
    private PoiResult mPoiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        mPoiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    public void addToMap() {
        // Each call adds a fresh marker per POI; nothing here removes the markers from an earlier
        // call.
        List<PoiInfo> pois = mPoiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            mBaiduMap.addOverlay(new MarkerOptions().position(pois.get(i).location).title(pois.get(i).name).zIndex(i));
        }
    }

    /**
     * 地图中心移到第一个兴趣点
     */
    public void zoomToSpan() {
        if (!mPoiResult.getAllPoi().isEmpty()) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mPoiResult.getAllPoi().get(0).location));
        }
    }

    public boolean onPoiClick(int index) {
        // The default ignores the index and returns false; a subclass overrides it.
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return onPoiClick(marker.getZIndex());
    }
}
