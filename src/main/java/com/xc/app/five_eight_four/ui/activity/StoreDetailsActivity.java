/*
 * Shows one store's details and lets the user dial its phone, open its pictures full-size, or hand
 * its location to Baidu Map navigation. init reads the store id and the caller's coordinates from
 * the intent, starts a cache-backed details request, and creates the GeoCoder. Both onSuccess and
 * onCache fill the text views, feed the image list to the carousel and keep the response in
 * details, which navigation needs. When a geocode result arrives, the listener stores the
 * coordinates and sends an address-change request for the same store, reporting the outcome in a
 * dialog.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.param.ChangeStoreAddParams;
import com.xc.app.five_eight_four.http.response.StateResponse;
import com.xc.app.five_eight_four.http.response.StoreDetailsResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.ImageInfo;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_store_details)
public class StoreDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "StoreDetailsActivity";
    @ViewInject(R.id.carouselView)
    private CarouselView carouselView;
    @ViewInject(R.id.tv_store_name)
    private TextView tvName;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_details)
    private TextView tvDetails;
    @ViewInject(R.id.tv_person_name)
    private TextView tvPersonName;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;
    /**
     * Paths handed to ZoomImageActivity by onClick, chosen by which of the three picture views was
     * tapped.
     */
    private String imgPath1;
    private String imgPath2;
    private String imgPath3;
    /**
     * Read from the intent extra Settings.DATA, default 0; sent as "id" in the details request and
     * as the store id in the address-change request.
     */
    private int storeId;

    /**
     * Replaced on every details load; imageListener indexes it by carousel position, so it must be
     * set before setPageCount.
     */
    private List<ImageInfo> imgs;
    /**
     * clat and clng come from the intent, default 0, and become the navigation start point.
     */
    private double clat;
    private double clng;
    /**
     * Filled from the geocode result just before the address-change request sends them.
     */
    private double longitude;
    private double latitude;
    /**
     * This field, not the parameter of updateAddress, is what the address-change request sends.
     */
    private String address;
    /**
     * Each carousel page prefixes Settings.DOWNLOAD_IMAGE to the image name at its position, loads
     * it with a loading placeholder, and opens ZoomImageActivity with that full URL when tapped.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            // Final so the click listener below can capture the same URL the page loaded.
            final  String imgUrl = Settings.DOWNLOAD_IMAGE + imgs.get(position).getImg();
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setSize(0, 0)
                    .setLoadingDrawableId(R.drawable.ic_loading_big)
                    .build();
            x.image().bind(imageView, imgUrl, imageOptions);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreDetailsActivity.this, ZoomImageActivity.class);
                    intent.putExtra(Settings.DATA, imgUrl);
                    startActivity(intent);
                }
            });
        }
    };
    /**
     * Created in init; geoCoderResultListener is attached there, so results reach the listener
     * declared further down.
     */
    private GeoCoder mGeoCoder;
    /**
     * Null until a load succeeds or a cached copy is shown; toNavigation returns early while it is
     * null.
     */
    private StoreDetailsResponse details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     * storeId has to be read before showStoreDetails, because the request sends it.
     */
    private void init() {
        storeId = getIntent().getIntExtra(Settings.DATA, 0);
        clat = getIntent().getDoubleExtra("currentLatitude", 0);
        clng = getIntent().getDoubleExtra("currentLongitude", 0);
        initActionBar("店铺详情", true);
        showStoreDetails();

        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }

    @Event(R.id.tv_phone)
    private void toCall(View view) {
        // ACTION_DIAL opens the dialer with the number filled in from tvPhone's current text; the
        // user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:"+ tvPhone.getText().toString());
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Does nothing until details has been set by onSuccess or onCache. The start point comes from the
     * intent coordinates and the end point from the store record.
     */
    @Event(R.id.ll_navigation)
    private void toNavigation(View view) {
        if (details == null) {
            return;
        }
        showToast("若没有调起百度地图导航，请在手机设置中允许自启动(后台运行）权限，或手动下载百度地图并打开！");
        LatLng sLatLng = new LatLng(clat, clng);
        LatLng eLatLng = new LatLng(details.getLatitude(), details.getLongitude());

        // The end point is labelled with the store's address, and the start point with a fixed
        // current-location label.
        NaviParaOption paraOption = new NaviParaOption().startPoint(sLatLng).endPoint(eLatLng).startName("当前位置").endName(details.getAddress());

        try {
            BaiduMapNavigation.openBaiduMapNavi(paraOption, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            Toast.makeText(x.app(), "百度地图版本太低，请升级", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Geocode results are turned into an address-change submission; reverse-geocode results are
     * only logged.
     */
    OnGetGeoCoderResultListener  geoCoderResultListener = new OnGetGeoCoderResultListener(){
        public void onGetGeoCodeResult(GeoCodeResult result){
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
            }
            //获取地理编码结果
            Log.i(TAG, "onGetGeoCodeResult: lnglat="+result.getLocation().toString());
            longitude = result.getLocation().longitude;
            latitude = result.getLocation().latitude;
            // This constructor takes latitude before longitude, the reverse of XingshiStoreParams.
            ChangeStoreAddParams params = new ChangeStoreAddParams(Settings.URL(Settings.MODULE_CLAN, Settings.CHANGE_STORE_ADDRESS), storeId, address, latitude, longitude);
            x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                @Override
                public void onSuccess(StateResponse result) {
                    // A true state gives a submitted-and-awaiting-review dialog, and a false state
                    // gives a failure dialog.
                    if (result.isState()){
                        showDialog("提交成功，请等待审核通过后查看");
                    }else{
                        showDialog("修改失败，请稍后再试");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("2131755150" + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result){
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
            }
            //获取反向地理编码结果
            Log.i(TAG, "onGetReverseGeoCodeResult: address="+result.getAddress());
        }
    };

    /**
     * 地理编码，将地址转化为经纬度坐标
     */
    private void updateAddress(String address) {
        try{
            // The city is the text between the last "省" and the last "市". For "广东省广州市天河区" this is
            // substring(3, 5), "广州". With no "省", lastIndexOf gives -1, so the start is 0:
            // "北京市朝阳区" yields "北京". With no "市" the end index is -1, which throws, so control goes
            // to the catch and shows the dialog.
            String city = address.substring(address.lastIndexOf("省") + 1, address.lastIndexOf("市"));
            mGeoCoder.geocode(new GeoCodeOption().city(city).address(address));
        }catch (Exception e){
            showDialog("请输入正确的地址");
            e.printStackTrace();
        }

    }

    /**
     * Both onCache and onSuccess fill the same views, so a cached copy can show before the network
     * answer.
     */
    private void showStoreDetails() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.STORE_DETAILS));
        params.addParameter("id", storeId);
        // 10800000 ms is three hours of cache lifetime.
        params.setCacheMaxAge(10800000L);
        x.http().get(params, new Callback.CacheCallback<StoreDetailsResponse>() {
            @Override
            public void onSuccess(StoreDetailsResponse result) {
                // A null result is ignored, and a false state only shows a toast; in neither case
                // is details set.
                if (result != null && result.isState()){
                    tvName.setText(result.getStore_name());
                    tvDetails.setText(result.getDescribes());
                    tvPersonName.setText(result.getContacts());
                    tvPhone.setText(result.getContact_phone());
                    tvAddress.setText(result.getAddress());
                    imgs = result.getImageList();
                    // The listener is set before the page count, so pages can be drawn as soon as
                    // the count is known.
                    carouselView.setImageListener(imageListener);
                    carouselView.setPageCount(imgs.size());
                    // Assigned last, so navigation is only enabled after the views and carousel
                    // are filled.
                    details = result;
                }else if (result != null && !result.isState()){
                    showToast("获取店铺详细信息失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(StoreDetailsResponse result) {
                tvName.setText(result.getStore_name());
                tvDetails.setText(result.getDescribes());
                tvPersonName.setText(result.getContacts());
                tvPhone.setText(result.getContact_phone());
                tvAddress.setText(result.getAddress());
                imgs = result.getImageList();
                carouselView.setImageListener(imageListener);
                carouselView.setPageCount(imgs.size());
                details = result;
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A view id not matched below still starts ZoomImageActivity, only without the
        // Settings.DATA extra.
        Intent intent = new Intent(this, ZoomImageActivity.class);
        switch (v.getId()){
            case R.id.iv_pic_1:
                intent.putExtra(Settings.DATA, imgPath1);
                break;
            case R.id.iv_pic_2:
                intent.putExtra(Settings.DATA, imgPath2);
                break;
            case R.id.iv_pic_3:
                intent.putExtra(Settings.DATA, imgPath3);
                break;
            default:
                break;
        }

        startActivity(intent);
    }
}
