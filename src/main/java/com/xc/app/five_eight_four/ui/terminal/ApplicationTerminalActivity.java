/*
 * Lets the user apply for a terminal by entering a name, a location, a responsible person's name
 * and phone and a note, choosing public or private, attaching up to nine photos, and posting
 * everything as one multipart request. Photos come from the gallery picker into onActivityResult,
 * which hands the chosen paths to dealMultiPictures. That method walks the paths one at a time,
 * compressing the larger images, and appends StorePhoto entries to photoList, the same list the
 * grid adapter displays. The location comes from SelectLocationActivity (request code 2), from
 * cached preferences when that screen is cancelled, or from a manual text field, depending on
 * editMode. Listeners are wired in onCreate, and submint reads the shared fields zdType, myType,
 * storeAddress, longitude and latitude that those listeners and results have set.
 */
package com.xc.app.five_eight_four.ui.terminal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.listener.DeletePhotoItemListener;
import com.xc.app.five_eight_four.ui.activity.SelectLocationActivity;
import com.xc.app.five_eight_four.ui.adapter.StorePhotoAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.StorePhoto;
import com.xc.app.five_eight_four.ui.widget.MyRecyclerView;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.FileUtils;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@ContentView(R.layout.activity_application_terminal)
public class ApplicationTerminalActivity extends BaseActivity {
    @ViewInject(R.id.activity_terminal_mrv)
    private MyRecyclerView myRecyclerView;//照片列表
    private GridLayoutManager mGridLayoutManager;
    private StorePhotoAdapter photoAdapter;
    /**
     * Sent as terminalTypeId; only the two type buttons change it.
     */
    String zdType="1";//终端类型  1：公开终端  2：私人终端
    /**
     * Sent as terminalClassify; it keeps its last value even after choosing private hides the row
     * that sets it.
     */
    String myType="1";//是否为自己终端
    /**
     * Shared by the adapter, the picker result, the compressor callbacks and submint; the grid
     * shows it with a footer after the last photo.
     */
    private List<StorePhoto> photoList;
     @ViewInject(R.id.activity_terminal_address_ll)
    private  LinearLayout address_ll;
    @ViewInject(R.id.activity_terminal_addrtv)
    private  TextView addrtv;//定位
    @ViewInject(R.id.activity_terminal_icon_iv)
    private  ImageView addricon;
    @ViewInject(R.id.activity_terminal_addedt)
    EditText terminal_addedt;//终端名称
    @ViewInject(R.id.activity_terminal_address_et)
    private  EditText terminal_address_et;//自选
    @ViewInject(R.id.activity_terminal_name)
    EditText terminal_name;//姓名
    @ViewInject(R.id.activity_terminal_phone)
    EditText terminal_phone;//电话
    @ViewInject(R.id.activity_terminal_other)
    EditText terminal_other;//其他
    @ViewInject(R.id.activity_terminal_openmy)
    private LinearLayout terminal_openmy;
    @ViewInject(R.id.activity_terminal_position_btn)
    private  Button position_btn;//选择地址
    @ViewInject(R.id.activity_terminal_myzd)
    private  TextView terminal_myzd;//个人
    @ViewInject(R.id.activity_terminal_qtzd)
    private  TextView terminal_qtzd;//其他
    @ViewInject(R.id.activity_terminal_open)
    private  Button terminal_open;//公开终端
    @ViewInject(R.id.activity_terminal_private)
    private  Button terminal_private;//私密终端

    /**
     * Set by the location result or the cache, and overwritten from the manual field at submit
     * time when editMode is false.
     */
    private String storeAddress;

    /**
     * Both stay 0.0 until a location result or cached value arrives, and they are sent as they are
     * in either address mode.
     */
    private double longitude;
    private double latitude;

    /**
     * Paths from the latest picker result, read by index while dealMultiPictures walks them.
     */
    private List<String> imagePaths = null;
    /**
     * Collects the existing addresses of deleted photos, each followed by an underscore.
     */
    private String existPhotoAddress = "";

    /**
     * True means the location comes from the picker screen opened through addrtv; false means it
     * comes from the typed address field.
     */
    private boolean editMode = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("申请终端",true);
        initPhotoAdapter();
        selcetAddress();
        typeListenner();
    }
    /**
     * Wires two pairs of mutually exclusive choices, terminal type and whose terminal, by
     * restyling both views of a pair and storing the choice, and also wires the submit button.
     */
    private void typeListenner(){
        terminal_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminal_open.setTextColor(getResources().getColor(R.color.baseBlue));
                terminal_open.setBackgroundDrawable(getResources().getDrawable(R.drawable.xuanzhong));
                terminal_private.setTextColor(getResources().getColor(R.color.baseGery));
                terminal_private.setBackgroundDrawable(getResources().getDrawable(R.drawable.buzhong));
                // The own/other choice is only shown for public terminals.
                terminal_openmy.setVisibility(View.VISIBLE);
                zdType="1";
            }
        });
        terminal_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminal_private.setTextColor(getResources().getColor(R.color.baseBlue));
                terminal_private.setBackgroundDrawable(getResources().getDrawable(R.drawable.xuanzhong));
                terminal_open.setTextColor(getResources().getColor(R.color.baseGery));
                terminal_open.setBackgroundDrawable(getResources().getDrawable(R.drawable.buzhong));
                // Hidden for private terminals; myType is not reset here.
                terminal_openmy.setVisibility(View.GONE);
                zdType="2";
            }
        });

        terminal_myzd.setOnClickListener(new View.OnClickListener() {
            // setCompoundDrawablesRelativeWithIntrinsicBounds needs API 17, which is why this
            // annotation is present.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                terminal_myzd.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.chek_ok),null);
                terminal_myzd.setTextColor(getResources().getColor(R.color.baseBlue));
                terminal_myzd.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                terminal_qtzd.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

                terminal_qtzd.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.chek_no),null);
                terminal_qtzd.setTextColor(getResources().getColor(R.color.baseGery));
                myType="1";
            }
        });
        terminal_qtzd.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                terminal_qtzd.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.chek_ok),null);

                terminal_qtzd.setTextColor(getResources().getColor(R.color.baseBlue));
                terminal_qtzd.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                terminal_myzd.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.chek_no),null);

                terminal_myzd.setTextColor(getResources().getColor(R.color.baseGery));
                terminal_myzd.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                myType="2";
            }
        });
        //提交
        findViewById(R.id.activity_terminal_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submint();
            }
        });
    }
    //提交信息
    private void submint(){
        if (photoList.size()<1){
            ToastUtil.show("请上传终端照片！");
            return;
        }
        String g = terminal_addedt.getText().toString();
        if (g!=null&&!g.isEmpty()) {
            // In manual mode the typed address replaces whatever the picker or the cache stored.
            if (!editMode) {
                storeAddress = terminal_address_et.getText().toString();
            }
            if (storeAddress != null && !storeAddress.isEmpty()) {
                String n = terminal_name.getText().toString();
                if (n!=null&&!n.isEmpty()) {
                    String p = terminal_phone.getText().toString();
                    if (p!=null&&!p.isEmpty()){
                        // The progress dialog opened here is closed in onFinished.
                        loadProgress("正在保存信息，请稍等...");
                        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_video/app/trminalController/addTerminal");
                        // The userId comes from the local database helper and clan_id from a
                        // string resource.
                        params.addParameter("userId",DBUtils.getInstance().getUserId());
                        params.addParameter("clan_id",getString(R.string.clan_id));
                        params.addParameter("terminalName",g);//终端名称
                        params.addParameter("terminalTypeId",zdType);//终端类型
                        params.addParameter("terminalClassify",myType);//是否为自己终端1是  2否
                        params.addParameter("principalName",n);//负责人名字
                        params.addParameter("principalPhone",p);//负责人电话
                        params.addParameter("longitude",longitude);//经纬度-经度
                        params.addParameter("latitude",latitude);//经纬度-维度
                        params.addParameter("address",storeAddress);//地址
                        // Each photo's stored path is attached under the repeated key files, so n
                        // photos give n parts with the same name.
                        List<KeyValue> files=new ArrayList<>();
                        for(int i=0;i<photoList.size();i++){
                            File n_f=new File(photoList.get(i).getAddress());
                            files.add(new KeyValue("files",n_f));
                        }
                        params.setRequestBody(new MultipartBody(files,"UTF-8"));
                        params.addParameter("explain",terminal_other.getText().toString());//其他说明
                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // Success is taken as the text 200 appearing anywhere after the
                                // first character of the response, e.g. {"code":200} matches;
                                // otherwise the user is asked to resubmit and the screen stays
                                // open.
                                if (result.indexOf("200")>0){
                                    ToastUtil.show("保存成功！");
                                    mActivity.finish();
                                }else {
                                    ToastUtil.show("保存失败，请重新提交！");
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                ex.printStackTrace();
                                toastRequestError();
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                dismissProgress();
                            }
                        });
                    }else
                        ToastUtil.show("请输入责任人联系电话！");
                } else
                    ToastUtil.show("请输入责任人姓名！");
            } else
                ToastUtil.show("请输入终端位置！");
        }else
            ToastUtil.show("请输入终端名称！");
    }

    /**
     * Builds a four-column grid over photoList with a footer after the photos that acts as the add
     * button.
     */
    private void initPhotoAdapter() {
        photoList = new ArrayList<>();

        mGridLayoutManager = new GridLayoutManager(BaseApplication.mContext, 4);
        myRecyclerView.setLayoutManager(mGridLayoutManager);

        photoAdapter = new StorePhotoAdapter(mActivity, R.layout.item_store_photo, photoList, new DeletePhotoItemListener() {
            @Override
            public void delItem(int pos) {
                // A photo already on record has its address added to existPhotoAddress before
                // removal, e.g. deleting existing photos a and then b leaves a_b_.
                if(photoList.get(pos).isExistPhoto()){
                    existPhotoAddress=existPhotoAddress+photoList.get(pos).getExistAddress()+"_";
                }
                photoList.remove(pos);
                // A full refresh is used because every position after the removed one shifts.
                photoAdapter.notifyDataSetChanged();
            }
        });

        photoAdapter.addFooterView(LayoutInflater.from(BaseApplication.mContext).inflate(R.layout.footer_view_photo, null));
        myRecyclerView.setAdapter(photoAdapter);

        myRecyclerView.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Adapter positions 0 to size-1 are photos, so position size is the footer; with 6
                // photos, clicking position 6 opens the picker for at most 3 more.
                int pos = myRecyclerView.getChildAdapterPosition(view);
                if (pos == photoList.size()) {
                    // Nine photos is the cap, and once it is reached the footer does nothing.
                    if (photoList.size()<9) {
                        PictureSelector.create(mActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(9 - photoList.size())// 最大图片选择数量
                                .minSelectNum(1)// 最小选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(PictureConfig.MULTIPLE)
                                .previewImage(true)// 是否可预览图片 true or false
                                .isCamera(true)// 是否显示拍照按钮 true or false
                                .imageFormat(".png")// 拍照保存图片格式后缀
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .sizeMultiplier(0.5f)// 加载图片大小倍数
                                .isGif(false)// 是否显示gif图片 true or false
                                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }
                }
            }
        });
    }
    /**
     * Sets up the toggle between picked and typed location, and makes the address label open the
     * picker screen.
     */
    private void selcetAddress(){
        position_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Each press flips editMode and swaps which address inputs are visible.
                 if(editMode){
                     position_btn.setText("自动选择");
                     editMode=false;
                     address_ll.setVisibility(View.VISIBLE);
                     addrtv.setVisibility(View.GONE);
                     addricon.setVisibility(View.GONE);
                 }else{
                     position_btn.setText("手动输入");
                     editMode=true;
                     address_ll.setVisibility(View.GONE);
                     addrtv.setVisibility(View.VISIBLE);
                     addricon.setVisibility(View.VISIBLE);
                 }
            }
        });
        addrtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent locationIntent = new Intent(mActivity, SelectLocationActivity.class);
                // Request code 2 is matched in onActivityResult.
                startActivityForResult(locationIntent, 2);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST://照片选择
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);

                        // A new list is built for each result, and the chain below always starts
                        // at index 0 of this batch.
                        imagePaths = new ArrayList<>();

                        for (LocalMedia lm : localMedia) {
                            imagePaths.add(lm.getPath());
                        }

                        if(imagePaths!=null && imagePaths.size()!=0){
                            // Starts the chain with the whole batch size as the remaining count.
                            dealMultiPictures(0,imagePaths.size());
                        }
                    }
                }
                break;
            case 2://选择地址
                if (resultCode == Activity.RESULT_OK) {
                    storeAddress = data.getStringExtra("address");
                    // Coordinates fall back to 0 when the picker result omits them.
                    longitude =data.getDoubleExtra("longitude",0);
                    latitude =data.getDoubleExtra("latitude",0);
                } else {
                    // If location picking is not confirmed, the cached location is used instead.
                    // If a cached longitude or latitude is missing or is not a number, nothing is
                    // read from the cache.
                    try {
                        longitude = Double.valueOf(SpUtils.getInstance(this).readStringFromSp("longitude"));
                        latitude = Double.valueOf(SpUtils.getInstance(this).readStringFromSp("latitude"));
                        storeAddress = SpUtils.getInstance(this).readStringFromSp("location");
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after both branches, so the label shows the picked or cached address.
                addrtv.setText(  storeAddress);
                break;
        }

    }
    /**
     * Processes imagePaths one at a time: imgPathIndex is the path to handle and count is how many
     * remain, including it. Each step adds a StorePhoto and continues with (index+1, count-1)
     * until count is 1, where the progress dialog is closed and the grid refreshed once. For
     * example, three paths run as (0,3), (1,2), (2,1).
     */
    private void dealMultiPictures(int imgPathIndex,int count){
        File file = touchFile(imagePaths.get(imgPathIndex));

        // The size string decides whether the image needs compression.
        String size = FileUtils.getFileSize(file);

        // Small images skip compression: a size such as 85.40KB splits to 85, which is at most
        // 100, so the file is stored directly, while 120.50KB or any size not ending in KB goes to
        // the compressor.
        if (size.endsWith("KB") && Integer.parseInt(size.split("\\.")[0]) <= 100) {
            StorePhoto photo = new StorePhoto();
            photo.setAddress(imagePaths.get(imgPathIndex));
            // fileCode holds the file's Base64 text, while the upload in submint uses the address.
            photo.setFileCode(FileUtils.fileToBase64(file));
            photo.setExistPhoto(false);

            photoList.add(photo);

            // The same end-of-batch handling is repeated in each compressor callback below.
            if(count==1){
                dismissProgress();
                photoAdapter.notifyDataSetChanged();
            }else{
                int syCount = count-1;
                if(syCount>0){
                    dealMultiPictures(imgPathIndex+1,syCount);
                }else{
                    dismissProgress();
                    photoAdapter.notifyDataSetChanged();
                }
            }
            return;
        }

        // Compression runs asynchronously, and the next image is only started from this image's
        // callback, so photos are added in path order.
        Luban.get(mActivity).load(file)     //传人要压缩的图片
                .putGear(3)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // The dialog is opened once per batch; later images reuse the one already
                        // showing.
                        if(!isProgressShowing()){
                            loadProgress("正在压缩图片，请稍等...");
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is what gets encoded, but the original path is kept
                        // as the address.
                        StorePhoto photo = new StorePhoto();
                        photo.setAddress(imagePaths.get(imgPathIndex));
                        photo.setFileCode(FileUtils.fileToBase64(file));
                        photo.setExistPhoto(false);

                        photoList.add(photo);

                        if(count==1){
                            dismissProgress();
                            photoAdapter.notifyDataSetChanged();
                        }else{
                            int syCount = count-1;
                            if(syCount>0){
                                dealMultiPictures(imgPathIndex+1,syCount);
                            }else{
                                dismissProgress();
                                photoAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        showToast("倒数第" + count + "张图片压缩失败，请重新选择图片！");

                        // When the last image fails, the dialog is still closed and the grid
                        // refreshed.
                        if(count==1){
                            dismissProgress();
                            photoAdapter.notifyDataSetChanged();
                        }else{
                            int syCount = count-1;
                            if(syCount>0){
                                dealMultiPictures(imgPathIndex+1,syCount);
                            }
                        }
                    }
                }).launch();
    }

    /**
     * Wraps new File(path); if that throws, it shows a toast and returns null.
     */
    private File touchFile(String path) {
        File file;

        try {
            file = new File(path);
        } catch (Exception e) {
            Toast.makeText(BaseApplication.mContext, "无法检测到图片路径！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return null;
        }

        return file;
    }
}
