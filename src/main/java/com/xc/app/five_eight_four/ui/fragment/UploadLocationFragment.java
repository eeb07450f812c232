/*
 * A form for submitting a store: it loads the store types into a spinner, takes an address either
 * from the map (with coordinates pushed in through location events or showLocation) or typed by
 * hand, and posts everything with up to three images encoded as Base64 strings. A typed address is
 * first geocoded asynchronously. The geocoder listener stores the coordinates, sets the geocoded
 * flag and calls submitStoreInfo again, and that second pass skips the geocode and uploads.
 * EventBus subscriptions are live only between onStart and onStop. A successful upload posts
 * UploadStoreInfoSuccess and clears the form.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.GetLocationSuccess;
import com.xc.app.five_eight_four.event.SelectImage;
import com.xc.app.five_eight_four.event.StartLocation;
import com.xc.app.five_eight_four.event.UploadStoreInfoSuccess;
import com.xc.app.five_eight_four.http.param.FamilyNameStoreInfoParams;
import com.xc.app.five_eight_four.http.response.SaveXingshiStoreResponse;
import com.xc.app.five_eight_four.http.response.StoreTypeResponse;
import com.xc.app.five_eight_four.listener.MyLocationListener;
import com.xc.app.five_eight_four.ui.activity.SelectLocationActivity;
import com.xc.app.five_eight_four.ui.adapter.StoreTypeAdapter;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.ui.entity.StoreType;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.FileUtils;
import com.zhy.autolayout.AutoLinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文件名：UploadLocationFragment
 *
 */
@ContentView(R.layout.fragment_upload_location)
public class UploadLocationFragment extends BaseFragment {
    private final static String TAG = "UploadLocationFragment";
    @ViewInject(R.id.sp_type)
    private Spinner spinner;
    @ViewInject(R.id.rb_from_map)
    private RadioButton rbMap;
    @ViewInject(R.id.rb_from_user)
    private RadioButton rbUser;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    /**
     * Default to 0.0 until a map location, a location event or a successful geocode writes them;
     * uploadInfo sends whatever values they hold at submit time.
     */
    public double latitude;
    public double longitude;
    private GeoCoder mGeoCoder;
    /**
     * Set by the geocoder listener just before it resubmits, and consumed and reset at the start
     * of submitStoreInfo, so only the one pass right after a geocode skips geocoding.
     */
    private boolean geocoded;//手动地址已检索完，本次提交直接上传
    /**
     * Registered on every LocationClient created in toCurrentLocation.
     */
    private BDLocationListener myListener = new MyLocationListener();

    /**
     * Stays null until the first StartLocation event, so initLocation must not run before
     * toCurrentLocation assigns it.
     */
    private LocationClient mLocationClient = null;
    @ViewInject(R.id.all_from_map)
    private AutoLinearLayout allMap;
    @ViewInject(R.id.all_from_user)
    private AutoLinearLayout allUser;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_description)
    private EditText etDescription;
    @ViewInject(R.id.et_address)
    private EditText etAddress;
    @ViewInject(R.id.et_person_name)
    private EditText etPersonName;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.iv_select)
    private ImageView ivSelectImage;
    @ViewInject(R.id.iv_pic_1)
    private ImageView ivPic1;
    @ViewInject(R.id.iv_pic_2)
    private ImageView ivPic2;
    @ViewInject(R.id.iv_pic_3)
    private ImageView ivPic3;

    /**
     * An empty string marks a free image slot; selectImage and uploadInfo both test for "" rather
     * than null.
     */
    private String imgPath1 = "";
    private String imgPath2 = "";
    private String imgPath3 = "";
    private int count = 1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init has to come first so the geocoder and its listener exist before any submit can
        // reach mGeoCoder.
        init();
        getStoreType();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so location and event-bus callbacks reach the
        // fragment only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // Switches between the map-address panel and the manual-address panel; submitStoreInfo
        // reads the same rbMap state to decide which address field to use.
        rbMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    allMap.setVisibility(View.VISIBLE);
                    allUser.setVisibility(View.GONE);
                } else {
                    allMap.setVisibility(View.GONE);
                    allUser.setVisibility(View.VISIBLE);
                }
            }
        });
        // The result listener is attached once here and reused for every geocode started from
        // submitStoreInfo.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }

    /**
     * 请求所有的店铺类型
     */
    private void getStoreType() {
        // Store types are fetched per clan; until this response arrives the spinner has no adapter
        // and getSelectedItem returns null.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.STORE_TYPE));
        params.addParameter("clanId", getClanId());
        x.http().get(params, new Callback.CommonCallback<StoreTypeResponse>() {
            @Override
            public void onSuccess(StoreTypeResponse result) {
                // A response whose state is false leaves the spinner unchanged and shows a toast.
                if (result.isState()) {
                    StoreTypeAdapter adapter = new StoreTypeAdapter(getActivity(), result);
                    spinner.setAdapter(adapter);
                } else {
                    showToast(R.string.ex_data_get_fail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Event(R.id.tv_location)
    private void getLocation(View view) {
        Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
        // Opens the map picker; its result comes back to this fragment under request code 110.
        startActivityForResult(intent, 110);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toCurrentLocation(StartLocation location) {
        showToast("正在定位...");
        mLocationClient = new LocationClient(getActivity());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        // initLocation sets options on mLocationClient, so it must run after the assignment above
        // and before start.
        initLocation();
        mLocationClient.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLocation(GetLocationSuccess l) {
        tvAddress.setText(l.location);
        longitude = l.longitude;
        latitude = l.latitude;
    }

    /**
     * Same effect as the event handler, for callers that hold the values directly.
     */
    public void showLocation(double longitude, double latitude, String location) {
        tvAddress.setText(location);
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * In manual mode the geocode below runs asynchronously. geoCoderResultListener writes longitude
     * and latitude and then submits again, and that second pass uploads with them.
     */
    @Event(R.id.tv_submit)
    private void submitStoreInfo(View view) {
        // Takes a snapshot of the flag and resets it at once, so a later tap always geocodes a
        // typed address again.
        boolean afterGeocode = geocoded;
        geocoded = false;
        String address = "";
        if (rbMap.isChecked()) {
            address = tvAddress.getText().toString();
        } else {
            address = etAddress.getText().toString();
            // 城市名取"省"与"市"之间的部分
            int cityStart = address.lastIndexOf("省") + 1;
            int cityEnd = address.lastIndexOf("市");
            // The city is the text between the last 省 and the last 市. For "广东省广州市天河区", cityStart
            // is 2+1=3 and cityEnd is 5, so the city is "广州". For "北京市朝阳区" there is no 省, so
            // cityStart is 0 and the city is "北京".
            if ((address.contains("省") || address.contains("市")) && cityEnd >= cityStart) {
                String city = address.substring(cityStart, cityEnd);
                // The first pass starts an asynchronous geocode and returns; the listener calls
                // back into this method with geocoded set, and that pass falls through to upload.
                if (!afterGeocode) {
                    mGeoCoder.geocode(new GeoCodeOption().city(city).address(address));
                    return;
                }
            } else {
                showToast("请输入正确的地址");
            }
        }

        String name = etName.getText().toString();
        // The spinner is empty until getStoreType succeeds, so a null selection is rejected before
        // getName is called.
        StoreType type = (StoreType) spinner.getSelectedItem();
        if (type == null) {
            showToast(R.string.toast_content_cannot_null);
            return;
        }
        String typename = type.getName();
        String personName = etPersonName.getText().toString();
        String phoneNo = etPhone.getText().toString();

        int typeId = type.getId();
        String description = etDescription.getText().toString();
        // All six text values must be non-empty; the coordinates themselves are not checked.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(typename) && !TextUtils.isEmpty(description) &&
                !TextUtils.isEmpty(address) && !TextUtils.isEmpty(personName) && !TextUtils.isEmpty(phoneNo)) {

            // Passes the fragment's current coordinates, which come from the map or from the
            // geocode that just finished.
            uploadInfo(address, name, description, typeId, longitude, latitude, personName, phoneNo);
        } else {
            showToast(R.string.toast_content_cannot_null);
        }
    }

    @Event(R.id.iv_select)
    private void selectImage(View view) {
        // Chooses the first empty slot in order 1, 2, 3; once all three are filled no further
        // image is requested.
        int index;
        if (imgPath1.equals("")) {
            index = 1;
        } else if (imgPath2.equals("")) {
            index = 2;
        } else if (imgPath3.equals("")) {
            index = 3;
        } else {
            showToast("最多只能上传3张图片");
            return;
        }
        // The chosen slot number goes out in the event; showSelectImage takes the same 1 to 3
        // index to fill that slot.
        EventBus.getDefault().post(new SelectImage(index));
    }

    private void uploadInfo(String address, String name, String description, int typeId, double longitude,
                            double latitude, String personName, String phone) {
        int userId = DBUtils.getInstance().getUserId();
        // The clan id is held as a string and must parse as an int, otherwise parseInt throws
        // before any request is sent.
        int clanId = Integer.parseInt(getClanId());
        String base64Pic1 = "";
        String base64Pic2 = "";
        String base64Pic3 = "";
        // Empty slots are sent as empty strings; only filled paths are read and encoded.
        if (!imgPath1.equals("")) {
            base64Pic1 = FileUtils.imageToBase64Binary(imgPath1);
        }
        if (!imgPath2.equals("")) {
            base64Pic2 = FileUtils.imageToBase64Binary(imgPath2);
        }
        if (!imgPath3.equals("")) {
            base64Pic3 = FileUtils.imageToBase64Binary(imgPath3);
        }
        FamilyNameStoreInfoParams params = new FamilyNameStoreInfoParams(Settings.URL(Settings.MODULE_CLAN,
                Settings.UPLOAD_STORE_INFO), userId, clanId, address, name, description,
                typeId, longitude, latitude, base64Pic1, base64Pic2, base64Pic3, personName, phone);

        x.http().post(params, new Callback.CommonCallback<SaveXingshiStoreResponse>() {
            @Override
            public void onSuccess(SaveXingshiStoreResponse result) {
                if (result.isState()) {
                    showToast("上传店铺信息成功");
                    // Reads the fragment's fields when the response arrives, not the parameter
                    // values that were sent, since the parameters shadow those field names.
                    EventBus.getDefault().post(new UploadStoreInfoSuccess(UploadLocationFragment.this.longitude,
                            UploadLocationFragment.this.latitude, result.getResult()));
                    clearAll();
                } else {
                    showToast("上传店铺信息失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Resets the map address, text fields, image slots and previews after a successful upload, so
     * the next selectImage starts again at slot 1.
     */
    private void clearAll() {
        etName.setText("");
        etPersonName.setText("");
        etPhone.setText("");
        tvAddress.setText("");
        etDescription.setText("");
        imgPath1 = "";
        imgPath2 = "";
        imgPath3 = "";
        count = 1;
        ivPic1.setImageDrawable(null);
        ivPic2.setImageDrawable(null);
        ivPic3.setImageDrawable(null);
    }

    /**
     * Stores the path in the given slot and loads its preview; any index outside 1 to 3 is
     * ignored.
     */
    public void showSelectImage(int index, String path) {
        switch (index) {
            case 1:
                count++;
                imgPath1 = path;
                x.image().bind(ivPic1, path);
                break;
            case 2:
                count++;
                imgPath2 = path;
                x.image().bind(ivPic2, path);
                break;
            case 3:
                count++;
                imgPath3 = path;
                x.image().bind(ivPic3, path);
                break;
        }
    }

    /**
     * 设置相关参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式为高精度
        option.setCoorType("bd09ll");  //设置返回的定位结果坐标系
        // A span of 0 asks for a single fix instead of periodic updates.
        option.setScanSpan(0);  //设置发起定位请求的间隔
        option.setIsNeedAddress(true); //设置需要地址信息
        option.setOpenGps(true);  //设置使用gps
        option.setLocationNotify(true);  //设置当GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true); //设置需要位置语义化结果
        option.setIsNeedLocationPoiList(false); //设置不需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false); //设置不需要GPS仿真结果
        // Applies the options to the client created in toCurrentLocation; toCurrentLocation calls
        // start only after this.
        mLocationClient.setLocOption(option);
    }

    /**
     * Receives the geocodes started from submitStoreInfo; each forward result ends in a second
     * submitStoreInfo call.
     */
    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // Set before the error check so that both branches resubmit in upload mode, and no
            // geocode loop can follow.
            geocoded = true;
            // On a failed or null result the coordinates keep their previous values (0.0 if none
            // was ever set) and the upload still proceeds.
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //如果非正确返回
                submitStoreInfo(null);
                return;
            }
            Log.i(TAG, "onGetGeoCodeResult: lnglat" + "=" + geoCodeResult.getLocation().toString());
            longitude = geoCodeResult.getLocation().longitude;
            latitude = geoCodeResult.getLocation().latitude;
            submitStoreInfo(null);
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Only logs the address; no reverse geocode is started here.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //如果非正确返回
                return;
            }
            Log.i(TAG, "onGetReverseGeoCodeResult: address=" + reverseGeoCodeResult.getAddress());
        }
    };
}
