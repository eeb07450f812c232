/*
 * Collects a resource record (name, type, contact, address, description, up to nine photos and an
 * optional link) and posts it to the server as a new record, as an edit of an existing record, or
 * through a VIP path. A nonzero "storeId" intent extra switches on edit mode, which loads the
 * stored record and fills the form. Picked photos are compressed with Luban when needed,
 * Base64-encoded into StorePhoto entries in photoList, and shown by StorePhotoAdapter. The address
 * comes from the map picker, from stored preferences, or from Baidu geocoding of typed text. Both
 * submit buttons set the shared flags suubmitVip and editMode before calling ordinarySubmit, and
 * submitStoreInfo reads those flags to choose the endpoint.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.StateResponse2;
import com.xc.app.five_eight_four.http.response.StoreTypeResponse;
import com.xc.app.five_eight_four.listener.DeletePhotoItemListener;
import com.xc.app.five_eight_four.ui.adapter.StorePhotoAdapter;
import com.xc.app.five_eight_four.ui.adapter.StoreTypeAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.StoreDetailInfo;
import com.xc.app.five_eight_four.ui.entity.StorePhoto;
import com.xc.app.five_eight_four.ui.entity.StoreType;
import com.xc.app.five_eight_four.ui.widget.MyRecyclerView;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.FileUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//上传店铺资源
@ContentView(R.layout.activity_up_load_store_res)
public class UpLoadStoreResActivity extends BaseActivity implements DeletePhotoItemListener {
    @ViewInject(R.id.activity_up_store_res_name_et)
    private EditText store_name_et;//店铺名称
    /**
     * Hidden in edit mode, because submitStoreInfo then sends the stored type id instead of the
     * spinner choice.
     */
    @ViewInject(R.id.activity_up_store_res_type_ll)
    private LinearLayout store_type_ll;//店铺类型
    /**
     * Filled asynchronously by getStoreType; submitStoreInfo casts its selected item to StoreType.
     */
    @ViewInject(R.id.activity_up_store_res_type_spinner)
    private Spinner store_type_spinner;
    @ViewInject(R.id.activity_up_store_res_contact_name_et)
    private EditText store_contact_name_et;//联系人姓名
    @ViewInject(R.id.activity_up_store_res_contact_phone_et)
    private EditText store_contact_phone_et;//联系人电话
    /**
     * Its checked state sets locate_way and decides whether locate_rl or input_address_ll is
     * visible.
     */
    @ViewInject(R.id.activity_up_store_res_address_locate_way_rb)
    private RadioButton store_locate_way_rb;//位置选择方式
    @ViewInject(R.id.activity_up_store_res_address_choose_way_rg)
    private RadioGroup store_address_choose_way_rg;//选择位置的方式
    @ViewInject(R.id.activity_up_store_res_locate_rl)
    private RelativeLayout locate_rl;//地图定位
    @ViewInject(R.id.activity_up_store_res_input_address_ll)
    private LinearLayout input_address_ll;//手动输入地址
    @ViewInject(R.id.activity_up_store_res_choose_position_btn)
    private Button store_choose_position_btn;//选择位置
    /**
     * Shows the address from the map picker, from stored preferences, or from the edited record;
     * it may show nothing when that address is null.
     */
    @ViewInject(R.id.activity_up_store_res_address_selected_tv)
    private TextView store_address_selected_tv;//显示定位的地址
    @ViewInject(R.id.activity_up_store_res_introduce_et)
    private EditText store_introduce_et;//店铺简介
    /**
     * Photo grid with a footer; the footer's adapter position equals photoList.size(), and tapping
     * it opens the gallery.
     */
    @ViewInject(R.id.activity_up_store_res_recycler_view)
    private MyRecyclerView myRecyclerView;
    /**
     * Holds newly picked photos (Base64 fileCode) and photos already stored on the server
     * (existAddress). The gallery limit keeps it at nine or fewer; submitStoreInfo pads it to nine
     * only while it builds the request.
     */
    private List<StorePhoto> photoList;//图片资源列表
    private StorePhotoAdapter photoAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Zero means a new record; any other value is the id of the record being edited.
     */
    private int storeId;//修改店铺的id
    /**
     * Set from storeId in onCreate and again by the ordinary submit button; the VIP path forces it
     * to false before submitting.
     */
    private boolean editMode = false;//编辑模式
    /**
     * Null until getStoreData succeeds. In edit mode, submitStoreInfo reads its type id, and if it
     * is still null the catch there sends type 1.
     */
    private StoreDetailInfo storeDetailInfo;


    private Context mContext;
    @ViewInject(R.id.activity_up_store_res_commit_btn)
    private Button store_submit_btn;//提交按钮
    @ViewInject(R.id.activity_up_store_res_input_address_et)
    private EditText store_input_address_et;//定位地址输入框
    /**
     * Latitude and longitude stay 0 until the map picker, stored preferences, the geocoder or the
     * edited record sets them.
     */
    private double latitude; //纬度
    private double longitude;//经度
    /**
     * Null means no address has been chosen yet; ordinarySubmit then requires typed text and
     * always geocodes it.
     */
    private String storeAddress;//地址
    /**
     * Replaced on each gallery result; dealMultiPictures walks it by index.
     */
    private List<String> imagePaths = null;
    /**
     * Names of stored images the user deleted, each followed by "_". For example, deleting "a.jpg"
     * and then "b.jpg" gives "a.jpg_b.jpg_". It is sent as delImgPhoto only in edit mode.
     */
    private String existPhotoAddress = "";


    /**
     * Read by ordinarySubmit. False forces geocoding of the typed address.
     */
    private boolean locate_way = true;//定位方式，true:选择位置定位，false:手动输入位置
    /**
     * Optional. When not empty, it must start with "http", which "https" links also satisfy.
     */
    @ViewInject(R.id.activity_up_store_more_res_link_address)
    private EditText shopLink;
    @ViewInject(R.id.activity_up_store_more_res_name)
    private EditText linkTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        suubmitVip = false;
        mContext = this;
        storeId = getIntent().getIntExtra("storeId", 0);
        // A nonzero id enters edit mode before initData runs, so initData knows to fetch the
        // stored record.
        if (storeId != 0) {//编辑模式
            editMode = true;
            store_type_ll.setVisibility(View.GONE);
        }

        initActionBar("添加资源");
        // initData must run before initListener because it creates photoList, which the click
        // listeners read.
        initData();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        photoList = new ArrayList<>();
        initPhotoAdapter();
        getStoreType();//获取店铺类型
        if (editMode) {
            getStoreData();
        }
    }


    /**
     * 初始化图片选择器
     */
    private void initPhotoAdapter() {
        // Four photos per row.
        mGridLayoutManager = new GridLayoutManager(mContext, 4);
        myRecyclerView.setLayoutManager(mGridLayoutManager);
        photoAdapter = new StorePhotoAdapter(mContext, R.layout.item_store_photo, photoList, this);
        // Inflated with no parent. As the adapter's last item, its position is photoList.size(),
        // which the item click listener tests for.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_view_photo, null);

        photoAdapter.addFooterView(footerView);
        myRecyclerView.setAdapter(photoAdapter);
    }

    /**
     * Called back by StorePhotoAdapter through DeletePhotoItemListener. A photo already on the
     * server has its name appended to existPhotoAddress so the edit request can delete it; a newly
     * picked photo is simply dropped.
     */
    @Override
    public void delItem(int position) {
        if (photoList.get(position).isExistPhoto()) {
            existPhotoAddress = existPhotoAddress + photoList.get(position).getExistAddress() + "_";
        }
        photoList.remove(position);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * 设置点击事件监听器
     */
    private void initListener() {

        myRecyclerView.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                // Only the footer opens the gallery, and only while fewer than nine photos are
                // present. With 3 photos, up to 6 more may be picked; with 9, the tap does
                // nothing. The picks arrive in onActivityResult under CHOOSE_REQUEST.
                if (myRecyclerView.getChildAdapterPosition(itemView) == photoList.size()) {
                    if (photoList.size() < 9) {
                        PictureSelector.create(mActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(9 - photoList.size())
                                .minSelectNum(1)
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .previewImage(true)
                                .isCamera(true)
                                .imageFormat(".png")
                                .isZoomAnim(true)
                                .sizeMultiplier(0.5f)
                                .isGif(false)
                                .previewEggs(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }
                }
            }
        });
        store_locate_way_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // locate_way decides whether ordinarySubmit geocodes the typed address.
                    locate_way = true;
                    locate_rl.setVisibility(View.VISIBLE);
                    input_address_ll.setVisibility(View.GONE);
                } else {
                    locate_way = false;
                    locate_rl.setVisibility(View.GONE);
                    input_address_ll.setVisibility(View.VISIBLE);
                }
            }
        });

        store_choose_position_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 matches the location case in onActivityResult.
                Intent intent = new Intent(mContext, SelectLocationActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        store_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the VIP flag and recomputes editMode from storeId, because an earlier VIP
                // attempt may have left suubmitVip true and editMode false.
                suubmitVip = false;
                editMode = storeId != 0;
                ordinarySubmit();
            }
        });
        // The VIP button first asks the server about membership and only then submits.
        findViewById(R.id.vip_commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vipOrOrdinarySubmit();
            }
        });

    }


    /**
     * 判断用户是否为vip
     */
    private void vipOrOrdinarySubmit() {
        // The progress dialog is dismissed in onFinished. The response body is tested by
        // substring, and "true" is checked first, so a body containing both words counts as VIP.
        // On VIP, editMode is forced false so submitStoreInfo keeps the VIP endpoint even for an
        // existing record. A body with neither word changes nothing.
        loadProgress("正在提交数据。。。");
        RequestParams params = new RequestParams(Settings.HOST + "XcRoleManager/account/appIsResourceRelevance.do");
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("", s);
                if (s.contains("true")) {
                    editMode = false;
                    suubmitVip = true;
                    ordinarySubmit();
                } else if (s.contains("false")) {
                    showToast("不是VIP");
                    suubmitVip = false;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    /**
     * 普通提交方法（带地址检索定位）
     */
    private void ordinarySubmit() {

        // The checks run in order; the first failure shows a toast and returns, so nothing is
        // sent. The typed address is required only when no address has been chosen yet.
        if (photoList.size() == 0) {
            showToast("请添加资源图片！");
            return;
        }
        if (store_name_et.getText().toString().trim().isEmpty()) {
            showToast("请填写资源名称！");
            return;
        }
        if (store_contact_name_et.getText().toString().trim().isEmpty()) {
            showToast("请填写联系人姓名！");
            return;
        }
        if (store_contact_phone_et.getText().toString().trim().isEmpty()) {
            showToast("请填写联系电话！");
            return;
        }
        if (storeAddress == null) {
            if (store_input_address_et.getText().toString().trim().isEmpty()) {
                showToast("请填写资源地址！");
                return;
            }
        }
        if (store_introduce_et.getText().toString().trim().isEmpty()) {
            showToast("请填写资源介绍！");
            return;
        }
        if (!shopLink.getText().toString().isEmpty()) {
            if (!shopLink.getText().toString().startsWith("http")) {
                showToast("请填写正确的链接地址！");
                return;
            }
        }
        // Geocoding runs when no address was picked, or when manual input is selected.
        // storeAddress may already be filled from the map picker or the stored record, so
        // without the second clause a typed address would never be geocoded.
        if (storeAddress == null || !locate_way) {
            getPositionByAddress();
        } else {
            submitStoreInfo();
        }
    }

    /**
     * 根据输入的地址获取中心点坐标
     */
    private void getPositionByAddress() {
        // Uses a new GeoCoder for each call and destroys it in the result callback, whether the
        // search succeeds or fails. The query has an empty city and the trimmed text of the
        // address field.
        loadProgress("正在检索资源位置信息...");
        GeoCoder mSearch = GeoCoder.newInstance();

        // 地址编码查询
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                dismissProgress();
                // On failure, only a toast is shown: nothing is submitted and the earlier address
                // and coordinates stay unchanged.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    showToast("没有检索到资源位置，请填写正确的位置信息或选择定位！");
                } else {//定位成功，开始提交数据
                    // 获取地理编码结果
                    latitude = result.getLocation().latitude;
                    longitude = result.getLocation().longitude;
                    storeAddress = result.getAddress();
                    submitStoreInfo();
                }
                mSearch.destroy();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                } else {
                }

            }
        });
        // 发起地理编码请求(地址->经纬度)
        mSearch.geocode(new GeoCodeOption().city("").address(store_input_address_et.getText().toString().trim()));
    }

    /**
     * Set by the two submit paths and read by submitStoreInfo, both to choose the endpoint and to
     * decide whether the VIP web page opens after success.
     */
    boolean suubmitVip = false;
    /**
     * Rebuilt on every submit.
     */
    RequestParams params = null;

    /**
     * 提交店铺数据
     */
    private void submitStoreInfo() {
        // The edit check comes after the VIP choice and replaces params, so edit mode wins when
        // both flags are set. The button handlers never set both flags at once, because the VIP
        // path clears editMode.
        loadProgress("正在提交...");
        LogUtils.d(this.toString(), "suubmitVip=" + suubmitVip + "----editMode="+editMode);
        if (suubmitVip) {
            params = new RequestParams(Settings.HOST + "cn_xc_genealogy/ResourceClan/app/vipSubmit.do");
        } else {
            params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.UPLOAD_STORE_INFO));
        }
        if (editMode) {
            params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.CLAN_MAP_EDIT_STORE));//编辑模式
            params.addParameter("clanMapId", storeId);//资源id
            params.addParameter("delImgPhoto", existPhotoAddress);
        }
        params.addParameter("token", DBUtils.getInstance().getUserId());
        params.addParameter("clan_id", getClanId());
        params.addParameter("store_name", store_name_et.getText().toString().trim());
        // In edit mode, the stored record's type is sent; otherwise the spinner's selection is
        // sent. Any exception, such as an empty spinner before getStoreType returns or
        // storeDetailInfo still being null, falls back to type id 1.
        try {
            params.addParameter("store_type_id", editMode ? storeDetailInfo.getStore_type_id() : ((StoreType) store_type_spinner.getSelectedItem()).getId());//店铺类型id
        } catch (Exception e) {
            params.addParameter("store_type_id", 1);
        }
        params.addParameter("contacts", store_contact_name_et.getText().toString().trim());//联系人
        params.addParameter("contact_phone", store_contact_phone_et.getText().toString().trim());//联系人电话
        params.addParameter("lon", longitude);//存经度
        params.addParameter("lat", latitude);//存纬度
        params.addParameter("address", storeAddress);//地址
        params.addParameter("describe", store_introduce_et.getText().toString().trim());//描述
        // 补足9张图片的位置，空位传空字符串
        int realCount = photoList.size();
        for (int i = 0; i < 9; i++) {
            if (photoList.size() < 9) {
                StorePhoto p = new StorePhoto();
                photoList.add(p);
            }
        }
        params.addParameter("picture_one", photoList.get(0).getFileCode() == null ? "" : photoList.get(0).getFileCode());
        params.addParameter("picture_two", photoList.get(1).getFileCode() == null ? "" : photoList.get(1).getFileCode());
        params.addParameter("picture_three", photoList.get(2).getFileCode() == null ? "" : photoList.get(2).getFileCode());
        params.addParameter("picture_four", photoList.get(3).getFileCode() == null ? "" : photoList.get(3).getFileCode());
        params.addParameter("picture_five", photoList.get(4).getFileCode() == null ? "" : photoList.get(4).getFileCode());
        params.addParameter("picture_six", photoList.get(5).getFileCode() == null ? "" : photoList.get(5).getFileCode());
        params.addParameter("picture_seven", photoList.get(6).getFileCode() == null ? "" : photoList.get(6).getFileCode());
        params.addParameter("picture_eight", photoList.get(7).getFileCode() == null ? "" : photoList.get(7).getFileCode());
        params.addParameter("picture_nine", photoList.get(8).getFileCode() == null ? "" : photoList.get(8).getFileCode());
        // Removes the placeholders from index realCount onward, so the list the adapter shows
        // returns to its real size; in the example, back to 3.
        photoList.subList(realCount, photoList.size()).clear();
        params.addParameter("linkTitle", linkTitle.getText().toString());
        params.addParameter("shopLink", shopLink.getText().toString());
        // 1,800,000 ms is 30 minutes, allowing for up to nine Base64 images in one request.
        params.setConnectTimeout(1800000);

        LogUtils.d(this.toString(), params.getUri().toString());
        // Success is judged by substring. A "true" response shows a toast and closes the screen;
        // for VIP it first parses the new id with Gson and opens BaseWebActivity on a page built
        // from that id and the token. A "false" response only shows a toast, leaving the form open
        // for another try.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d(this.toString(), "result=" + s);
                if (s.contains("true")) {
                    showToast("上传成功！");
                    if (suubmitVip) {
                        StateResponse2 response = new Gson().fromJson(s, StateResponse2.class);
                        Intent intent = new Intent(UpLoadStoreResActivity.this, BaseWebActivity.class);
                        intent.putExtra(Settings.TAG_WEB_VIEW, 224);
                        intent.putExtra("WEB_SHOW_VIP_PLAY", Settings.HOST_SUBMIT + "cn_xc_genealogy/views/app/resourcesClan/vipSubmit.jsp" + "?id=" + response.getId() + "&token=" + DBUtils.getInstance().getToken());
                        startActivity(intent);
                    }

                    finish();
                } else if (s.contains("false")) {
                    showToast("上传失败！");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.d(this.toString(), "throwable.getMessage()");
                throwable.printStackTrace();
                toastRequestError();
                LogUtils.d(this.toString(), throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {
                e.printStackTrace();
                LogUtils.d(this.toString(), e.getMessage());
            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    /**
     * 获取店铺类型数据
     */
    private void getStoreType() {
        // Fills the spinner asynchronously. Until this returns, the spinner is empty, and
        // submitStoreInfo falls back to type 1.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.STORE_TYPE));
        params.addParameter("clanId", getClanId());
        x.http().get(params, new Callback.CommonCallback<StoreTypeResponse>() {
            @Override
            public void onSuccess(StoreTypeResponse storeTypeResponse) {
                if (storeTypeResponse.isState() && storeTypeResponse.getResult() != null) {
                    StoreTypeAdapter adapter = new StoreTypeAdapter(mContext, storeTypeResponse);
                    store_type_spinner.setAdapter(adapter);
                } else {
                    showToast("获取已有店铺类型无响应！");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取店铺数据
     */
    private void getStoreData() {
        // Parses the raw body with fastjson into StoreDetailInfo and hands it to showEditData; an
        // empty body only shows a toast.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.STORE_DETAILS));
        params.addParameter("id", storeId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s == null || s.isEmpty()) {
                    showToast("没有获取到店铺信息！");
                } else {
                    storeDetailInfo = JSON.parseObject(s, StoreDetailInfo.class);
                    showEditData(storeDetailInfo);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 显示要修改的店铺的数据
     */
    private void showEditData(final StoreDetailInfo storeDetailInfo) {
        // Stored images get a display address made of Settings.DOWNLOAD_IMAGE plus the image name,
        // and keep the bare name in existAddress for the delete list. They have no fileCode.
        List<StoreDetailInfo.ImageListBean> imageList = new ArrayList<>();
        imageList = storeDetailInfo.getImageList();
        for (StoreDetailInfo.ImageListBean image : imageList) {
            StorePhoto storePhoto = new StorePhoto();
            storePhoto.setAddress(Settings.DOWNLOAD_IMAGE + image.getImg());
            storePhoto.setExistPhoto(true);
            storePhoto.setExistAddress(image.getImg());
            photoList.add(storePhoto);
        }
        photoAdapter.notifyDataSetChanged();
        store_name_et.setText(storeDetailInfo.getStore_name());
        // Maps type id to spinner position by subtracting 2; for example, type id 5 selects
        // position 3, so position p is taken to hold id p+2.
        store_type_spinner.setSelection(storeDetailInfo.getStore_type_id() - 2);
        store_contact_name_et.setText(storeDetailInfo.getContacts());
        store_contact_phone_et.setText(storeDetailInfo.getContact_phone());
        store_address_selected_tv.setText(storeDetailInfo.getAddress());
        // A non-null stored address means ordinarySubmit does not require a typed address and does
        // not geocode while the map option is selected.
        storeAddress = storeDetailInfo.getAddress();
        latitude = storeDetailInfo.getLatitude();
        longitude = storeDetailInfo.getLongitude();
        store_introduce_et.setText(storeDetailInfo.getDescribes());
        linkTitle.setText(storeDetailInfo.getLinkTitle());
        shopLink.setText(storeDetailInfo.getShopLink());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEditData(StoreDetailInfo storeDetailInfo) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2://选择位置
                if (resultCode == RESULT_OK) {
                    // Missing coordinate extras default to 0.
                    storeAddress = data.getStringExtra("address");
                    longitude = data.getDoubleExtra("longitude", 0d);
                    latitude = data.getDoubleExtra("latitude", 0d);
                } else {
                    // When the picker returns without RESULT_OK, the previously stored location,
                    // longitude and latitude are used instead, unless one is missing or not a number.
                    try {
                        longitude=Double.valueOf(SpUtils.getInstance(this).readStringFromSp("longitude"));
                        latitude=Double.valueOf(SpUtils.getInstance(this).readStringFromSp("latitude"));
                        storeAddress = SpUtils.getInstance(this).readStringFromSp("location");
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                store_address_selected_tv.setText(storeAddress);
                break;
            case PictureConfig.CHOOSE_REQUEST://图片选择结果回调
                // The paths are gathered and then processed one at a time, starting at index 0,
                // with count equal to the number of paths.
                if (resultCode == RESULT_OK && data != null) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    imagePaths = new ArrayList<>();
                    for (LocalMedia media : selectList) {
                        // 取原图path
                        imagePaths.add(media.getPath());
                    }
                    if (imagePaths == null || imagePaths.size() == 0)
                        return;
                    dealMultiPictures(0, imagePaths.size());
                }
                break;
        }
    }


    /**
     * 处理图片
     *
     * @param imgPathIndex 要处理的图片在imagePaths中的位置
     * @param count        剩余待处理的图片数量，处理最后一张时count的值为1
     */
    private void dealMultiPictures(int imgPathIndex, int count) {
        // Handles one picture, then starts the next, either directly or from Luban's callback, so
        // photos are added in selection order and only the last one refreshes the grid.
        File file = touchFile(imagePaths.get(imgPathIndex));//获取图片文件
        String fileSize = FileUtils.getFileSize(file);//获取图片大小

        // FileUtils.getFileSize returns text. If it ends in "KB" and its integer part is 100 or
        // less, the file is Base64-encoded without compression. For example, "85.32KB" gives "85"
        // and is used as is, while "512.00KB" or any "MB" size goes to Luban.
        if (fileSize.endsWith("KB") && Integer.parseInt(fileSize.split("\\.")[0]) <= 100) {//如果图片size不超过100KB，不压缩加入list

            StorePhoto photo = new StorePhoto();
            photo.setAddress(imagePaths.get(imgPathIndex));
            photo.setFileCode(FileUtils.fileToBase64(file));
            photo.setExistPhoto(false);
            photoList.add(photo);

            // count 1 marks the last picture: dismiss the progress dialog and refresh the grid
            // once; otherwise, move on to the next index with one fewer remaining.
            if (count == 1) {
                dismissProgress();
                photoAdapter.notifyDataSetChanged();
            } else {
                if (count - 1 > 0) {
                    dealMultiPictures(imgPathIndex + 1, count - 1);
                } else {
                    dismissProgress();
                    photoAdapter.notifyDataSetChanged();
                }
            }
            return;
        }
        // Compresses at Luban's gear 3. onStart shows the dialog only if none is showing, so one
        // dialog covers the whole batch.
        Luban.get(mActivity)
                .load(file)                     //传入要压缩的图片
                .putGear(3)                     //设定压缩档次：三挡
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        if (!isProgressShowing()) {
                            loadProgress("正在压缩图片，请稍等...");
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is encoded, but the display address stays the
                        // original path.
                        StorePhoto photo = new StorePhoto();
                        photo.setAddress(imagePaths.get(imgPathIndex));
                        photo.setFileCode(FileUtils.fileToBase64(file));
                        photo.setExistPhoto(false);
                        photoList.add(photo);
                        if (count == 1) {
                            dismissProgress();
                            photoAdapter.notifyDataSetChanged();
                        } else {
                            if (count - 1 > 0) {
                                dealMultiPictures(imgPathIndex + 1, count - 1);
                            } else {
                                dismissProgress();
                                photoAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showToast("倒数第" + count + "张图片压缩失败，请重新选择图片！");
                        if (count == 1) {
                            dismissProgress();
                            photoAdapter.notifyDataSetChanged();
                        } else {
                            if (count - 1 > 0) {
                                dealMultiPictures(imgPathIndex + 1, count - 1);
                            }
                        }
                    }
                }).launch();    //启动压缩
    }

    /**
     * Wraps the path in a File. A null path makes the File constructor throw NullPointerException,
     * which is caught here with a toast, and the method then returns null.
     */
    private File touchFile(String Imagepath) {
        File file = null;

        try {
            file = new File(Imagepath);
        } catch (Exception e) {
            Toast.makeText(mContext, "无法检测到图片路径！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


        return file;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; only the positive button finishes, and the negative one just
        // closes the dialog.
        new AlertDialog.Builder(this).setMessage("是否要退出资源谱编修")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow shows the same confirmation as Back; other items go to the
            // superclass.
            case android.R.id.home:
                new AlertDialog.Builder(this).setMessage("是否要退出资源谱编修")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create().show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
