/*
 * Shows a Baidu map of stores around the user: it takes a location fix, marks stores fetched from
 * the server, and lets the user search places, jump to a city or open a store. onViewCreated sets
 * up the suggestion list, then the map, location client and geocoder, then the click handlers, and
 * only then requests the store list, because the handlers and markers need mBaiduMap to exist.
 * Fixes arrive in MyLocationListener and fill currentLatlng, and a geocoded city fills
 * selectCityLatLng; the two search buttons pass one of these to the store-type screen. Each marker
 * carries its store id in its zIndex, so a marker tap can open that store. EventBus delivers the
 * city name and newly uploaded stores only between onStart and onStop.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.GetLocation;
import com.xc.app.five_eight_four.event.SelectCity;
import com.xc.app.five_eight_four.event.UploadStoreInfoSuccess;
import com.xc.app.five_eight_four.http.param.XingshiStoreParams;
import com.xc.app.five_eight_four.http.response.StoreInfoResponse;
import com.xc.app.five_eight_four.ui.activity.SelectStoreTypeActivity;
import com.xc.app.five_eight_four.ui.activity.StoreActivity;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.ui.entity.StoreInfo;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.overlayutil.PoiOverlay;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_family_name_map)
public class FamilyNameMapFragment extends BaseFragment {

    /**
     * Intent extra keys under which toSearch and toSearchByCity pass the chosen latitude and
     * longitude as doubles.
     */
    public static final String CLAT = "currentLatitude";
    public static final String CLNG = "currentLongitude";
    public static final String STORE_ID = "StoreId";
    /**
     * Registered with mLocClient in initMapView; it is created with the fragment, so it exists
     * before the client starts.
     */
    public MyLocationListener myListener = new MyLocationListener();
    private static final String TAG = "FamilyNameMap";
    @ViewInject(R.id.bmapView)
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private PoiSearch mPoiSearch;
    private LocationClient mLocClient;
    /**
     * Cleared by the first fix, so only that fix recenters the map and sets currentLatlng; later
     * fixes only move the location dot.
     */
    boolean isFirstLoc = true; // 是否首次定位
    public SuggestionSearch mSuggestionSearch;
    private Context mContext;
    /**
     * Holds the last reverse-geocoded address, or null when the lookup fails or returns an error.
     */
    private String address;
    private BDLocation bdLocation;
    @ViewInject(R.id.all_bars)
    private AutoLinearLayout allBars;
    @ViewInject(R.id.tv_city)
    private TextView tvCity;
    private LatLng latLng;
    private GeoCoder mGeoCoder;
    private boolean uploadAuto = false;
    private LatLng pointUser;
    /**
     * Starts empty; poiSearch then searches in "深圳". showCity sets it from a GetLocation event.
     */
    private String city = "";
    /**
     * Set only by a successful forward geocode in showBars; while null, toSearchByCity shows a
     * toast instead of opening the search screen.
     */
    private LatLng selectCityLatLng;
    @ViewInject(R.id.et_serc)
    private EditText et_serc;
    @ViewInject(R.id.ll_sert)
    private LinearLayout ll_sert;
    @ViewInject(R.id.tv_gb)
    private TextView tv_gb;
    @ViewInject(R.id.list_serc)
    private ListView list_serc;

    private ListSercAdapter listSercAdapter;
    /**
     * Set only from the first location fix.
     */
    private LatLng currentLatlng;
    /**
     * Refilled on each successful store-list response; addStoreToMap draws one marker for each
     * entry.
     */
    private List<StoreInfo> hotStoreList = new ArrayList<>();

    /**
     * Backs ListSercAdapter. poiSearch clears and refills this same list object in place, so the
     * adapter keeps seeing its data after notifyDataSetChanged.
     */
    private List<SuggestionResult.SuggestionInfo> poiAddrInfo = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mContext = getActivity();
        // The adapter must be attached before any suggestion result arrives, since results write
        // into poiAddrInfo and notify listSercAdapter.
        inint();
        initMapView();
        // setOnClick registers a listener on mBaiduMap, so it has to run after initMapView has
        // fetched the map.
        setOnClick();
        initData();
    }

    private void inint() {
        listSercAdapter = new ListSercAdapter(mContext, R.layout.serc_city_iten,poiAddrInfo);
        list_serc.setAdapter(listSercAdapter);
    }

    private void setOnClick() {
        et_serc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field hides the suggestion panel; it does not send a request. Any
                // other text sends a new suggestion request with every edit.
                if (s.toString().isEmpty()){
                    ll_sert.setVisibility(View.GONE);
                }else {
                    poiSearch(city,s.toString());
                }
            }
        });

        tv_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_sert.setVisibility(View.GONE);
            }
        });


        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                ll_sert.setVisibility(View.GONE);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means showMarker and showCity get events
        // only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // The location client stops before the map view is destroyed. After that mMapView is null,
        // so a fix that still arrives returns early in onReceiveLocation.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mBaiduMap != null){
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMarker(UploadStoreInfoSuccess updateStoreInfoSuccess) {
        Log.i(TAG, "showMarker: 标记地图");
        // Turns off the location layer before drawing the uploaded store's marker.
        mBaiduMap.setMyLocationEnabled(false);

        LatLng point = new LatLng(updateStoreInfoSuccess.latitude, updateStoreInfoSuccess.longitude);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_marka);
        OverlayOptions options = new MarkerOptions()
                .position(point)
                .title("我的店铺")
                .zIndex(updateStoreInfoSuccess.storeId)
                .icon(descriptor);
        mBaiduMap.addOverlay(options);
    }

    @Event(R.id.tv_search)
    private void toSearch(View v) {
        // currentLatlng comes only from the first location fix, so this search is centered on
        // where the user was first located.
        if (currentLatlng != null) {
            Intent intent = new Intent(getActivity(), SelectStoreTypeActivity.class);
            intent.putExtra(CLAT, currentLatlng.latitude);
            intent.putExtra(CLNG, currentLatlng.longitude);
            startActivity(intent);
        } else {
            showToast("请选择位置后再进行搜索");
        }
    }


    private void poiSearch(String city,String addres) {
        // The SuggestionSearch is created lazily and reused. Each call replaces its listener, so
        // only the latest listener handles results.
        if (mSuggestionSearch == null)
            mSuggestionSearch = SuggestionSearch.newInstance();

        OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {

                // A null result hides the panel. A result whose suggestion list is null also hides
                // it. Otherwise the list is replaced and shown, even if it is empty.
                if (suggestionResult == null) {
                    ll_sert.setVisibility(View.GONE);
                } else {
                    List<SuggestionResult.SuggestionInfo> allSuggestions = suggestionResult.getAllSuggestions();

                    if (allSuggestions != null) {//不为空时显示结果
                        LogUtils.d("长度：" + allSuggestions.size());
                        poiAddrInfo.clear();
                        poiAddrInfo.addAll(allSuggestions);
                        listSercAdapter.notifyDataSetChanged();
                        ll_sert.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.d("长度空：");
                        ll_sert.setVisibility(View.GONE);
                    }
                }

            }


        };
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);

        // An empty city falls back to "深圳"; the typed text is sent as the keyword.
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).city(city.isEmpty()?"深圳":city).keyword(addres));
    }


    /**
     * This requires a location fix. currentLatlng is set only by the first onReceiveLocation, and
     * while it is null the tap only shows a toast.
     */
    @Event(R.id.current_location)
    private void toCurrentLocation(View v) {
        Log.i(TAG, "toCurrentLocation: 回到当前位置");
        if (currentLatlng == null) {
            showToast("正在定位，请稍后");
            return;
        }
        // Accuracy 0 and the fixed direction 100 match what MyLocationListener sends, so the
        // location dot looks the same after a recenter.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                // 方向信息，顺时针0-360
                .direction(100).latitude(currentLatlng.latitude)
                .longitude(currentLatlng.longitude).build();

        mBaiduMap.setMyLocationData(locData);
        //把地图的中心移动到手机定位地址
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(currentLatlng));
        showToast("回到当前位置");
        // Hides the city bar that showBars showed, then requests the store list again from the
        // stored coordinates.
        allBars.setVisibility(View.GONE);
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCity(GetLocation city) {
       // Strips the "市" character, for example "深圳市" becomes "深圳". replace removes every
       // occurrence, not just a trailing one.
       this.city = city.city;
        if (this.city.contains("市")) {
            this.city = this.city.replace("市", "");
        }
    }

    @Event(R.id.tv_select_city)
    private void toSelectCity(View v) {
        // Posts the current city name, which may still be empty, for whichever subscriber handles
        // city selection.
        SelectCity selectCity = new SelectCity(city);
        EventBus.getDefault().post(selectCity);
    }

    /**
     * Builds the map state shared by the rest of the fragment: the location layer, the location
     * client with its listener, the marker and map click listeners, the starting zoom and the
     * geocoder whose listener fills selectCityLatLng and address.
     */
    private void initMapView() {
        //获取百度地图对象
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //*****************开始定位***********************//
        mLocClient = new LocationClient(getActivity());
        // 注册监听函数
        mLocClient.registerLocationListener(myListener);

        mBaiduMap.setOnMapClickListener(mapClickListener);

        LocationClientOption option = new LocationClientOption();
        // Fixes are requested in bd09ll so their coordinates can go straight into LatLng values on
        // the Baidu map without conversion.
        option.setOpenGps(true);// 打开gps
        // 设置坐标类型
        option.setCoorType("bd09ll");

        // 设置扫描间隔,单位是毫秒
        option.setScanSpan(0);

        mLocClient.setLocOption(option);
        //启动位置监听
        mLocClient.start();

        // Marker taps open StoreActivity with the marker's zIndex as the store id, until a POI
        // search installs its own overlay as the marker listener.
        mBaiduMap.setOnMarkerClickListener(markerClickListener);
        // 定义地图状态
        MapStatus ms = new MapStatus.Builder().zoom(16).build();
        // 配置你设置的状态传递给地图
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        // 改变地图状态
        mBaiduMap.setMapStatus(u);
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);

        // 地图加载完成后设置内边距
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The bottom padding of 200 is applied only after the map has loaded.
                mBaiduMap.setPadding(0, 0, 0, 200);
            }
        });
    }

    private void initData() {
        String lng = SpUtils.getInstance(mContext).readStringFromSp("longitude");
        String lat = SpUtils.getInstance(mContext).readStringFromSp("latitude");
        // Both stored strings must parse as doubles, or Double.parseDouble throws before any
        // request is sent. Longitude goes before latitude in the constructor.
        XingshiStoreParams params = new XingshiStoreParams(Settings.URL(Settings.MODULE_CLAN, Settings.XINGSHI_STORE_LIST), getClanId(), "10.0", Double.parseDouble(lng), Double.parseDouble(lat));
        x.http().get(params, new Callback.CommonCallback<StoreInfoResponse>() {
            @Override
            public void onSuccess(StoreInfoResponse result) {
                // The list and markers change only when the response state is true. Errors are
                // only printed, so old markers stay on the map.
                if (result.isState()) {
                    hotStoreList.clear();
                    hotStoreList.addAll(result.getResult());
                    addStoreToMap();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 向地图中添加热门店铺mark
     */
    private void addStoreToMap() {
        // All markers share one icon descriptor. Latitude and longitude come from each StoreInfo,
        // and the store id goes into zIndex for the marker click handler.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.zhoubianziyuan_shop);
        List<OverlayOptions> options = new ArrayList<>();
        for (StoreInfo store : hotStoreList) {
            LatLng point = new LatLng(store.getLat(), store.getLng());
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .zIndex(store.getId())
                    .title(store.getAddress())
                    .icon(descriptor);
            options.add(option);
        }

        // Overlays are added, not replaced, so calling initData again draws the stores over the
        // markers that are already there.
        mBaiduMap.addOverlays(options);
    }

    /**
     * Shows the city bar and starts a forward geocode of the city name with a fixed suffix. The
     * map moves only when that result comes back, in onGetGeoCodeResult.
     */
    public void showBars(String cityName) {
        allBars.setVisibility(View.VISIBLE);
        tvCity.setText(cityName);
        mGeoCoder.geocode(new GeoCodeOption().city(cityName).address(cityName + "市政府"));
        showToast("当前地图为" + cityName);
    }


    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // On success the result is kept as selectCityLatLng for toSearchByCity and becomes the
            // new map center. On failure or no result it is only logged, so the old
            // selectCityLatLng stays.
            if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                selectCityLatLng = geoCodeResult.getLocation();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(selectCityLatLng));
            } else {
                Log.e(TAG, "onGetGeoCodeResult: 没有检索到地理编码");
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                address = null;
                return;
            }
            Log.i(TAG, "onGetReverseGeoCodeResult: address=" + reverseGeoCodeResult.getAddress());
            address = reverseGeoCodeResult.getAddress();
        }
    };

    /**
     * 地图点击按店铺的点击事件
     */
    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Intent intent = new Intent(getActivity(), StoreActivity.class);
            // getZIndex returns the int that addStoreToMap or showMarker stored there, which is
            // the store id.
            intent.putExtra(Settings.DATA, marker.getZIndex());
            startActivity(intent);
            // Returning true marks the tap as handled.
            return true;
        }
    };

    /**
     * 地图的点击事件
     */
    BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            Log.i(TAG, "onMapClick: " + latLng.toString());
            // The tapped point is kept in pointUser, and its address comes back later,
            // asynchronously, through onGetReverseGeoCodeResult.
            pointUser = latLng;
            mGeoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(latLng));
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            Log.i(TAG, "onMapPoiClick: name=" + mapPoi.getName() + ", lat=" + mapPoi.getPosition().toString());
            pointUser = mapPoi.getPosition();
            mGeoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(latLng));
            return true;
        }
    };

    @Event(R.id.tv_search_city)
    private void toSearchByCity(View v) {
        // Searches around the geocoded city center instead of the device location.
        if (selectCityLatLng != null) {
            Intent intent = new Intent(getActivity(), SelectStoreTypeActivity.class);
            intent.putExtra(CLAT, selectCityLatLng.latitude);
            intent.putExtra(CLNG, selectCityLatLng.longitude);
            startActivity(intent);
        } else {
            showToast("请选择位置后再进行搜索");
        }
    }

    /**
     * 定位监听类
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A late fix after onDestroy finds mMapView null and is dropped, so the released map
            // is not touched.
            if (location == null || mMapView == null)
                return;

            bdLocation = location;
            // bdLocation and latLng are updated on every fix, unlike currentLatlng.
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    // 方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                // 在此地移动
                mBaiduMap.animateMapStatus(u);
                currentLatlng = ll;

            }

        }


        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    //地图搜索监听
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

        public void onGetPoiResult(PoiResult result) {
            Log.e(TAG, "检索结果：" + result);
            // A null or not-found result shows a toast. Only a NO_ERROR result clears the map and
            // draws the POIs, so other error codes do nothing visible.
            if (result == null
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                showToast("未搜索到结果");
            }
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                mBaiduMap.clear();
                PoiOverlay poiOverlay = new MyPoiOverlay(mBaiduMap);
                poiOverlay.setData(result);
                // The overlay becomes the marker listener, so POI taps go to
                // MyPoiOverlay.onPoiClick and no longer open stores.
                mBaiduMap.setOnMarkerClickListener(poiOverlay);
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
                // Despite its name, this holds the total page count and is logged as such.
                int currPageIndex = result.getTotalPageNum();
                List<PoiInfo> poiInfoList = result.getAllPoi();
                Log.i(TAG, "总共查到" + result.getTotalPoiNum() + "个兴趣点,分为"
                        + currPageIndex + "页");
                for (PoiInfo poiInfo : poiInfoList) {
                    Log.e(TAG, "name:" + poiInfo.name + "   address:" + poiInfo.address + "   city:" + poiInfo.city);
                }
                return;
            }

        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.e(TAG, "详情检索失败！");
                showToast("检索详情失败");
            } else {
                Log.i(TAG, "检索成功！");
            }
        }
    };

    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            // The index is the tapped POI's position in the result list given to setData, and it
            // selects the POI whose uid is sent to the detail search.
            super.onPoiClick(index);
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poi.uid));
            return true;
        }
    }

    /**
     * 指定半径内搜索
     * latitude、longitude 检索的中心位置
     * key 要检索的关键字
     * page 第几页数据
     */
    private void searchNearby(double latitude, double longitude, String key, int page) {

        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.location(new LatLng(latitude, longitude));
        nearbySearchOption.keyword(key);

        // 设置检索半径
        nearbySearchOption.radius(1000);
        nearbySearchOption.pageNum(page);
        //检索
        mPoiSearch.searchNearby(nearbySearchOption);
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    }
    protected void hideInput() {
        // Any exception, including a null activity, is caught and ignored, so the keyboard simply
        // stays open.
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View localView = getActivity().getWindow().peekDecorView();
            if (localView != null) {

                inputManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    public class ListSercAdapter extends CommonBaseAdapter<SuggestionResult.SuggestionInfo> {

        public ListSercAdapter(Context context, int layoutId, List<SuggestionResult.SuggestionInfo> list) {
            super(context, layoutId, list);
        }

        @Override
        public void convert(ViewHolder holder, final SuggestionResult.SuggestionInfo bean, int position) {

            TextView key = (TextView) holder.getView(R.id.key);
            TextView cit_district = (TextView) holder.getView(R.id.cit_district);

            // Each row shows the suggestion keyword, with city and district joined on the line
            // below.
            key.setText(bean.key);
            cit_district.setText(bean.city + bean.district);

            holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Clearing the search text runs afterTextChanged with empty text, which
                        // hides the panel before it is hidden again below.
                        et_serc.setText("");
                        // newLatLng runs before the null check on bean.pt. Any exception thrown
                        // here is swallowed by the catch, and that also skips hiding the panel and
                        // the keyboard.
                        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(bean.pt);
                        mBaiduMap.setMapStatus(status);
                        LogUtils.d("经纬度：" + bean.pt);
                        if (bean.pt != null) {//添加
                            addMark(bean.pt,bean.key);
                        }

                        ll_sert.setVisibility(View.GONE);
                        hideInput();
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    private void addMark(LatLng latLng,String name) {
        // Clears every overlay first, store markers included, so only the chosen place stays
        // marked.
        mBaiduMap.clear();
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_marka);
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(descriptor);
        mBaiduMap.addOverlay(option);

        TextView textView = new TextView(x.app().getApplicationContext());
        textView.setText(name);
        textView.setPadding(0,0,0,10);
        textView.setBackgroundColor(getResources().getColor(R.color.text_black));
        // The negative y offset lifts the name label above the marker point.
        InfoWindow infoWindow = new InfoWindow(textView, latLng,-47);
        mBaiduMap.showInfoWindow(infoWindow);
    }
}
