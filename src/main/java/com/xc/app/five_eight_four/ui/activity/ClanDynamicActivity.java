/*
 * Hosts three tabbed fragments in a ViewPager and runs the pick-and-crop image flow for the third
 * tab. A SelectImage event creates a fresh crop target file and asks whether to use the camera or
 * the album. The chosen source returns through onActivityResult, which launches a 500 by 500 crop
 * and passes the cropped file's path to the third page. cropFile is the state shared along this
 * chain, and it is written to the instance state so the flow can finish if the activity is
 * recreated while another screen is in front. A RefreshUI event switches the pager back to the
 * first tab.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.android.camera.CropImageIntentBuilder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.event.RefreshUI;
import com.xc.app.five_eight_four.event.SelectImage;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.fragment.AllDynamicFragment;
import com.xc.app.five_eight_four.ui.fragment.MyDynamicFragment;
import com.xc.app.five_eight_four.ui.fragment.PublishDynamicFragment;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clan_dynamic)
public class ClanDynamicActivity extends BaseActivity {
    private static final String TAG = "ClanDynamicActivity";

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.viewpagerTab)
    private SmartTabLayout viewPagerTab;

    private FragmentPagerItemAdapter adapter;

    /**
     * Request codes telling onActivityResult which step of the image flow has returned.
     */
    public static final int REQUEST_CAMERA = 0x1;
    public static final int REQUEST_ALBUM = 0x2;
    public static final int REQUEST_CROP = 0x3;
    /**
     * Output file of the current crop; it is set by toPhotos or restored from saved state, and
     * onActivityResult needs it to be non-null.
     */
    private File cropFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore the crop target so a result arriving after recreation still has a file to write
        // to and read from.
        if (savedInstanceState != null && savedInstanceState.getString("cropFile") != null) {
            cropFile = new File(savedInstanceState.getString("cropFile"));
        }
        initActionBar("族谱动态", true);
        initFragments();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cropFile != null) {
            outState.putString("cropFile", cropFile.getAbsolutePath());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscription is active only between onStart and onStop; events posted while the activity
        // is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshUI ui) {
        viewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toPhotos(SelectImage returnedMsg) {
        // A random name gives each selection its own cache file, so a new crop does not overwrite
        // an earlier one.
        cropFile = new File(getExternalCacheDir(), "cropped" + UUID.randomUUID() + ".jpg");
        new AlertDialog.Builder(this).setTitle("选择图片来源").setItems(R.array.select_image_resource, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped entry in the select_image_resource array: 0
                // opens the camera, 1 opens the album, and any other index does nothing.
                switch (which) {
                    case 0:
                        Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes to the fixed cache file takePhoto.jpg, which the
                        // REQUEST_CAMERA branch reads back; each capture replaces the previous
                        // one.
                        takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(),
                                "takePhoto.jpg")));
                        startActivityForResult(takePhoto, REQUEST_CAMERA);
                        break;
                    case 1:
                        Intent getAlbum = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(getAlbum, REQUEST_ALBUM);
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }

    private void initFragments() {
        // 初始化Fragment数据源
        final FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of("全部动态", AllDynamicFragment.class));
        pages.add(FragmentPagerItem.of("我的动态", MyDynamicFragment.class));
        pages.add(FragmentPagerItem.of("发布动态", PublishDynamicFragment.class));

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        // A limit of 2 keeps all three pages alive, so the third page stays in memory while the
        // camera or crop screen is in front.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        LayoutInflater.from(viewPagerTab.getContext());
        viewPagerTab.getContext().getResources();
        viewPagerTab.setViewPager(viewPager);
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Built before the switch for every request code, so cropFile must already be set when any
        // result arrives.
        Uri croppedImageUri = Uri.fromFile(cropFile);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    Uri sourceImageUri = Uri.fromFile(new File(getExternalCacheDir() + File.separator + "takePhoto.jpg"));
                    // The crop is 500 by 500 and its output goes to cropFile; its result comes
                    // back as REQUEST_CROP.
                    CropImageIntentBuilder cropImageIntentBuilder = new CropImageIntentBuilder(500, 500, croppedImageUri);
                    cropImageIntentBuilder.setOutlineColor(getResources().getColor(R.color.baseBlue));
                    cropImageIntentBuilder.setSourceImage(sourceImageUri);
                    startActivityForResult(cropImageIntentBuilder.getIntent(this), REQUEST_CROP);
                }
                break;
            case REQUEST_ALBUM:
                if (resultCode == RESULT_OK) {
                    CropImageIntentBuilder cropImageIntentBuilder = new CropImageIntentBuilder(500, 500, croppedImageUri);
                    cropImageIntentBuilder.setOutlineColor(getResources().getColor(R.color.baseBlue));
                    // An album pick returns the chosen image as a content Uri in data, which
                    // becomes the crop source.
                    cropImageIntentBuilder.setSourceImage(data.getData());
                    startActivityForResult(cropImageIntentBuilder.getIntent(this), REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    // Page index 2 is the third entry added in initFragments; the cast depends on
                    // that order.
                    String croppedImagePath = cropFile.getAbsolutePath();
                    ((PublishDynamicFragment) adapter.getPage(2)).showSelectImg(croppedImagePath);
                } else {
                    // A cancelled or failed crop removes its target file, so unused crop files do
                    // not accumulate in the cache.
                    cropFile.delete();
                }
                break;
            default:
                break;
        }
    }
}
