/*
 * Shows a three-tab pager (surname map, nearby resources, hot recommendations) and acts as the
 * go-between for its fragments: they post EventBus events, and this activity starts the camera,
 * gallery, crop or city picker, then routes each result back into a page fragment. The image flow
 * is two steps: camera or album result, then a 500×500 crop written to cropFile, then the crop's
 * path is handed to page 1 together with the slot index saved when the SelectImage event arrived.
 * The share menu item is shown only while the map tab is selected, which is tracked through isMap.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;

import com.android.camera.CropImageIntentBuilder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.SelectCity;
import com.xc.app.five_eight_four.event.SelectImage;
import com.xc.app.five_eight_four.event.UploadStoreInfoSuccess;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.fragment.FamilyNameMapFragment;
import com.xc.app.five_eight_four.ui.fragment.MyStoreFragment;
import com.xc.app.five_eight_four.ui.fragment.StoreHotFragment;
import com.xc.app.five_eight_four.ui.fragment.UploadLocationFragment;
import com.xc.app.five_eight_four.ui.widget.selectcity.SelectCityActivity;
import com.xc.app.five_eight_four.util.LogUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Hosts three tabs whose order is relied on elsewhere: page 0 is cast to FamilyNameMapFragment when
 * activity results come back, and page 1 takes them only while it is an UploadLocationFragment.
 */
@ContentView(R.layout.activity_nearby)
public class NearbyActivity extends BaseActivity {

    private static final String TAG = "NearbyActivity";

    @ViewInject(R.id.viewpagerTab)
    private SmartTabLayout viewPagerTab;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    /**
     * Kept as a field so onActivityResult and updateLocation can reach live fragments by index
     * through getPage.
     */
    private FragmentPagerItemAdapter adapter;

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;
    /**
     * Request codes are compared in onActivityResult; REQUEST_CODE_SELECT_CITY is not a case there
     * and is handled inside the default branch.
     */
    public static final int REQUEST_CROP = 3; // 裁剪
    /**
     * Destination of the current crop, recreated on every SelectImage event; it stays null until
     * the first one, which onActivityResult has to allow for.
     */
    private File cropFile;

    public static final int REQUEST_CODE_SELECT_CITY = 10;

    /**
     * Slot index from the last SelectImage event, handed back with the cropped path so the upload
     * form knows which image it replaces.
     */
    private int imgPosition;
    /**
     * True only while page 0 is selected; it starts true because the pager opens on page 0.
     */
    private boolean isMap = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        initFragments();
    }

    /**
     * Events are received only between onStart and onStop, so the fragments' requests reach this
     * activity only while it is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        // Every item in menu_share gets visible and enabled set to isMap, so sharing appears only
        // on the map tab; invalidateOptionsMenu in onPageSelected reruns this method after each
        // tab change.
        for (int i = 0; i < menu.size(); i++) {
            if (isMap) {
                menu.getItem(i).setVisible(isMap);
                menu.getItem(i).setEnabled(isMap);
            } else {
                menu.getItem(i).setVisible(isMap);
                menu.getItem(i).setEnabled(isMap);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_share) {
            // The customer id and the clan id string resource are appended as query parameters to
            // the shared-map base URL.
            String shareUrl = Settings.RESOURCE_SHARING_MAP + "&customerId=" + BaseApplication.getCustomerId()
                    + "&clanId=" + this.getString(R.string.clan_id);
            LogUtils.d("分享连接地址", shareUrl);
            this.displayShareboard("姓氏地图", "修资源普找祖通 联系方式：13800000000 (微信)", shareUrl, "");
        }

        return true;
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of("姓氏地图", FamilyNameMapFragment.class));
        pages.add(FragmentPagerItem.of("周边资源", MyStoreFragment.class));
        pages.add(FragmentPagerItem.of("热门推荐", StoreHotFragment.class));

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        // With three pages, a limit of 2 keeps every page created whichever one is on screen, so
        // pages 0 and 1 exist whenever results are routed to them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        final Resources res = viewPagerTab.getContext().getResources();
        // The page-change listener is set on the tab layout after it is bound to the pager, and
        // the tab layout forwards the pager's events to it.
        viewPagerTab.setViewPager(viewPager);
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                com.blankj.utilcode.util.LogUtils.d("页面数：" + position);
                // Any page other than 0 clears isMap; for example, swiping to page 2 hides the
                // share item once the menu is rebuilt.
                if (position == 0) {
                    isMap = true;
                } else {
                    isMap = false;
                }
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 初始化Actionbar
     */
    private void initActionbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("周边资源");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 显示标记点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMarker(UploadStoreInfoSuccess uploadStoreInfoSuccess) {
        // After a successful store upload, the pager returns to the map tab; the resulting
        // onPageSelected call sets isMap and restores the share item.
        viewPager.setCurrentItem(0);
    }

    /**
     * 去选择图片页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toPhotos(SelectImage selectImage) {
        imgPosition = selectImage.position;
        // The crop target is named after the slot, so slot 2 crops into cropped2.jpg in the
        // external cache directory and slots do not overwrite each other.
        cropFile = new File(getExternalCacheDir(), "cropped" + String.valueOf(imgPosition) + ".jpg");
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("选择图片来源").setItems(R.array.select_image_resource,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice index follows the order of R.array.select_image_resource: 0
                        // opens the camera, 1 opens the gallery picker, and anything else does
                        // nothing.
                        switch (which) {
                            case 0:
                                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // With EXTRA_OUTPUT the camera writes the photo to takePhoto.jpg
                                // instead of returning it in the intent, so the REQUEST_CAMERA
                                // branch reads that same fixed file.
                                intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(getExternalCacheDir(), "takePhoto.jpg")));
                                startActivityForResult(intent1, REQUEST_CAMERA); // 启动照相
                                break;
                            case 1:
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, REQUEST_ALBUM);
                                break;
                            default:
                                break;
                        }
                    }
                });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 去选择城市页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toSelectCity(SelectCity selectCity) {
        Intent intent = new Intent(this, SelectCityActivity.class);
        // The current city goes out under "CurrentCity", and the picker's answer is read back
        // under "SelectCity" in onActivityResult.
        intent.putExtra("CurrentCity", selectCity.city);
        startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
    }

    /**
     * 更新选择位置
     */
    private void updateLocation(int resultCode, Intent data) {
        // Nothing happens unless the result is RESULT_OK and page 1 is the upload form. Missing
        // coordinates fall back to 0.
        if (resultCode == RESULT_OK && adapter.getPage(1) instanceof UploadLocationFragment) {
            ((UploadLocationFragment) adapter.getPage(1)).showLocation(
                    data.getDoubleExtra("longitude", 0), data.getDoubleExtra("latitude", 0),
                    data.getStringExtra("address"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // cropFile is still null before any SelectImage event; only the image requests use
            // origUri.
            Uri origUri = cropFile == null ? null : Uri.fromFile(cropFile);
            switch (requestCode) {
                case REQUEST_CAMERA:
                    if (resultCode == RESULT_OK) {
                        Uri takePhotoUri = Uri
                                .fromFile(new File(getExternalCacheDir() + File.separator + "takePhoto.jpg"));
                        // Both image sources are cropped to 500×500, with the output written to
                        // origUri, that is cropFile.
                        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(500, 500, origUri);
                        cropImage.setOutlineColor(getResources().getColor(R.color.baseBlue));
                        cropImage.setSourceImage(takePhotoUri);
                        startActivityForResult(cropImage.getIntent(this), REQUEST_CROP);
                    }
                    break;
                case REQUEST_ALBUM:
                    if (resultCode == RESULT_OK) {
                        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(500, 500, origUri);
                        cropImage.setOutlineColor(getResources().getColor(R.color.baseBlue));
                        // A gallery pick returns the chosen image's content Uri in data.getData(),
                        // which is used directly as the crop source.
                        cropImage.setSourceImage(data.getData());
                        startActivityForResult(cropImage.getIntent(this), REQUEST_CROP);
                    }
                    break;
                case REQUEST_CROP:
                    // A successful crop is shown in the upload form's slot imgPosition, using the
                    // absolute path of cropFile.
                    if (resultCode == RESULT_OK && adapter.getPage(1) instanceof UploadLocationFragment) {
                        // crop后图片路径
                        String path = cropFile.getAbsolutePath();
                        // 显示图片
                        ((UploadLocationFragment) adapter.getPage(1)).showSelectImage(imgPosition, path);
                    } else {
                        // A cancelled or failed crop, or one with no upload form to take it,
                        // removes the file so no stale image is left for this slot.
                        cropFile.delete();
                    }
                    break;
                default:
                    // The chosen city is passed to the map page; every other request code goes
                    // to updateLocation.
                    if (requestCode == REQUEST_CODE_SELECT_CITY) {
                        if (resultCode == RESULT_OK) {
                            // The city name is passed to the map page at index 0, which is cast
                            // directly as FamilyNameMapFragment.
                            String city = data.getStringExtra("SelectCity");
                            ((FamilyNameMapFragment) adapter.getPage(0)).showBars(city);
                        }
                    } else {
                        // Results for any other request code, including codes started by child
                        // fragments, are treated as a location pick.
                        updateLocation(resultCode, data);
                    }
                    break;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
