/*
 * Lets the user pick a point on a Baidu map and returns its coordinates and address to the caller.
 * onCreate sets up the map, starts a one-shot location request that centres the map on the first
 * fix, and registers a geocoder. A tap on the map or on a POI stores the point in point and starts
 * a reverse geocode. A successful result fills address and draws a single marker with an info
 * window. The OK menu item returns both values with RESULT_OK when they are set; otherwise it
 * posts a StartLocation event and closes without a result.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.event.StartLocation;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择位置界面
 */
@ContentView(R.layout.activity_select_location)
public class SelectLocationActivity extends BaseActivity {
    private static final String TAG = "SelectLocationActivity";
    //控件
    @ViewInject(R.id.bmapView)
    private MapView mMapView;

    /**
     * Taken from mMapView in initMapView(), so it is valid only after onCreate and is used by
     * onDestroy and addMark().
     */
    private BaiduMap mBaiduMap;

    private GeoCoder mGeoCoder;
    private PoiSearch mPoiSearch;

    private LocationClient mLocClient;
    /**
     * Registered with mLocClient in initMapView(); an inner class so it can update the map and the
     * activity's fields.
     */
    public MyLocationListener myListener = new MyLocationListener();

    //获取的位置信息
    public static final String LONGITUDE = "longitude";
    /**
     * These keys are the same strings that onOptionsItemSelected passes as literals to putExtra,
     * so a caller can use the constants to read the result.
     */
    public static final String LATITUDE = "latitude";
    public static final String ADDRESS = "address";

    /**
     * Set by the reverse-geocode callback and reset to null when it fails, so a non-null value
     * means the last lookup succeeded.
     */
    private String address;
    /**
     * The last tapped position, set as soon as the tap arrives, before its address is known.
     */
    private LatLng point;
    private LatLng latLng;

    private BDLocation bdLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("点击地图选择位置", true);

        initMapView();
    }

    @Override
    protected void onDestroy() {
        // mMapView is set to null after it is destroyed, which makes any location callback that
        // arrives later return at its first check.
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            // Both values must be set: a failed reverse geocode leaves point set but address null,
            // so the result is not returned.
            if (point != null && address != null) {
                Intent data = new Intent();
                data.putExtra("longitude", point.longitude);
                data.putExtra("latitude", point.latitude);
                data.putExtra("address", address);
                setResult(RESULT_OK, data);
                finish();
            } else {
                // Without a chosen place, the activity posts a StartLocation event and closes
                // without calling setResult.
                EventBus.getDefault().post(new StartLocation());        //启动定位
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Returns early when the SDK gives no location or the map view has already been
            // destroyed in onDestroy.
            if (bdLocation == null || mMapView == null)
                return;
            SelectLocationActivity.this.bdLocation = bdLocation;        //拿出来保存起来
            latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix moves the camera. Later fixes update the location dot but do not
            // pan the map away from where the user is looking.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * Cleared by the first location callback so that only the first fix recentres the map.
     */
    boolean isFirstLoc = true;

    private void initMapView() {
        mBaiduMap = mMapView.getMap();
        // The location layer must be enabled before setMyLocationData in the listener can draw the
        // current position.
        mBaiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        mBaiduMap.setOnMapClickListener(mapClickListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型

        option.setScanSpan(0);      //定位只定一次
        mLocClient.setLocOption(option);
        mLocClient.start();

        // The zoom of 16 is applied on its own; the centre is set later by the first location fix.
        MapStatus mMapStatus = new MapStatus.Builder()
                .zoom(16)
                .build();

        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(update);
        // The geocoder must exist before any tap, because both click handlers call reverseGeoCode
        // on it.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);

    }

    BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            Log.i(TAG, "onMapClick: " + latLng.toString());
            // point is updated at once, while the address arrives later in
            // onGetReverseGeoCodeResult, which reads point to place the marker.
            point = latLng;
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            Log.i(TAG, "onMapPoiClick: name=" + mapPoi.getName() + ", lat="
                    + mapPoi.getPosition().toString());
            point = mapPoi.getPosition();
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
            // Returning true tells the map the POI tap was handled here.
            return true;
        }
    };

    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                address = null;
                return;
            }
            Log.i(TAG, "onGetReverseGeoCodeResult: address=" + result.getAddress());
            address = result.getAddress();
            // Marks point, not the location in the result, so the marker sits exactly where the
            // user tapped.
            addMark(point, address);
        }
    };

    /**
     * 添加marker
     */
    private void addMark(LatLng latLng, String address) {
        // Clearing all overlays first keeps one marker on the map, replacing the one from the
        // previous tap.
        mBaiduMap.clear();
        BitmapDescriptor discriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_marka);
        MarkerOptions option = new MarkerOptions().position(latLng).icon(discriptor);
        mBaiduMap.addOverlay(option);
        //创建InfoWindow展示的view
        Button button = new Button(x.app().getApplicationContext());
        button.setText(address);
        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        InfoWindow mInfoWindow = new InfoWindow(button, latLng, -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }
}
