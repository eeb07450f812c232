// Stand-in for the Baidu map SDK's map controller: not the library itself. It keeps the map
// status, the location data, the overlays and the info window as the caller sets them; with no
// map engine, clicks on map points never come from it. Markers are listed on the map placeholder
// (their title, or a dot), and tapping one hands it to the marker click listener.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图操作：保存状态、覆盖物和信息窗
 */
public class BaiduMap {

    private final MapView mapView;
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private MapStatusUpdate mapStatus;
    private MyLocationData myLocationData;
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private LinearLayout markerViews;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    /**
     * Only stores the update; nothing moves or animates, unlike the Baidu SDK.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Calls the callback at once, before returning; the Baidu SDK calls it later, once the map has
     * loaded.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        callback.onMapLoaded();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mapView.setPadding(left, top, right, bottom);
    }

    public Overlay addOverlay(OverlayOptions options) {
        overlays.add(options);
        if (!(options instanceof MarkerOptions))
            return new Overlay();
        final Marker marker = new Marker(((MarkerOptions) options).zIndex);
        if (markerViews == null) {
            markerViews = new LinearLayout(mapView.getContext());
            markerViews.setOrientation(LinearLayout.VERTICAL);
            mapView.addView(markerViews, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM));
        }
        TextView view = new TextView(mapView.getContext());
        String title = ((MarkerOptions) options).title;
        view.setText(title == null ? "●" : "● " + title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null)
                    onMarkerClickListener.onMarkerClick(marker);
            }
        });
        markerViews.addView(view);
        return marker;
    }

    public void addOverlays(List<OverlayOptions> options) {
        for (OverlayOptions option : options)
            addOverlay(option);
    }

    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null)
            mapView.removeView(infoWindow.view);
        infoWindow = window;
        // Sits at the top centre and ignores position and yOffset, which the Baidu SDK uses to
        // place the window.
        mapView.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void clear() {
        overlays.clear();
        if (markerViews != null)
            markerViews.removeAllViews();
        if (infoWindow != null)
            mapView.removeView(infoWindow.view);
        infoWindow = null;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
