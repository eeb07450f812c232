/*
 * Records a donation entered by hand, with no scanned code, and gives the donor a new account.
 * onCreate calls init, which starts two independent GET requests to fill the ranking-list spinner
 * and the donation-type spinner, and attaches character-count watchers to the two explanation
 * fields. Choosing an image goes from a camera or album pick, through onActivityResult, to a
 * 500x500 crop whose file is Base64-encoded into imgBase64. toGenerate validates the fields and
 * selections, then posts them together with imgBase64. isSubmitting stays set from the post until
 * onFinished, and on success a dialog shows the returned user code and password before the
 * activity closes.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.camera.CropImageIntentBuilder;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.param.DonateParams;
import com.xc.app.five_eight_four.http.response.DonateResponse;
import com.xc.app.five_eight_four.http.response.DonateSpResponse;
import com.xc.app.five_eight_four.ui.adapter.DonateSpAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.StoreType;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.FileUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 空码记录功德页面
 */
@ContentView(R.layout.activity_qrcode_info_by_nothing)
public class QRCodeInfoByNothingActivity extends BaseActivity{

    public static final String TAG = "QRCodeByNothing";

    @ViewInject(R.id.iv_head_image)
    private ImageView ivHeadImg;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_money)
    private EditText etMoney;
    @ViewInject(R.id.et_explain)
    private EditText etExplain;
    @ViewInject(R.id.et_donate_explain)
    private EditText etDonateExplain;
    @ViewInject(R.id.et_address)
    private EditText etAddress;
    @ViewInject(R.id.tv_rest_num_1)
    private TextView tvRest_1;
    @ViewInject(R.id.tv_rest_num_2)
    private TextView tvRest_2;
    @ViewInject(R.id.sp_bangdan)
    private Spinner spBangdan;
    @ViewInject(R.id.sp_type)
    private Spinner spType;
    /**
     * Holds the Base64 text of the last successfully cropped image. toGenerate sends it unchanged,
     * so it still carries an earlier crop if a later crop is cancelled.
     */
    private String imgBase64;
    private DonateSpResponse data1 = new DonateSpResponse();
    private DonateSpResponse data2 = new DonateSpResponse();
    /**
     * Each adapter is created only when its request returns state 1. Until then its spinner has no
     * adapter, getSelectedItem returns null, and toGenerate refuses to submit.
     */
    private DonateSpAdapter adapter1, adapter2;
    /**
     * Set just before the donate post and cleared in onFinished, which xUtils calls after success,
     * error or cancellation, so taps during a pending post are ignored.
     */
    private boolean isSubmitting = false;

    /**
     * Lets onActivityResult tell the three returns apart. Both the camera and the album result
     * start a crop that comes back as REQUEST_CROP.
     */
    private static final int REQUEST_CAMERA = 0x01;
    private static final int REQUEST_ALBUM = 0x02;
    private static final int REQUEST_CROP = 0x03;

    public QRCodeInfoByNothingActivity() {
        // Starts with no image data, so a donation with no photo still passes a non-null string to
        // DonateParams.
        imgBase64 = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initActionBar("记录功德", true);
    }

    private void init() {
        initSpinner();
        // Both explanation fields use the same counting logic, each with its own remaining-count
        // label.
        controlWriteWord(etExplain, tvRest_1);
        controlWriteWord(etDonateExplain, tvRest_2);
    }

    /**
     * spinner数据初始化
     */
    private void initSpinner() {
        String clanId = getClanId();
        // The ranking-list request is scoped by the current clan and user id.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.GONGDE_BANGDAN));
        params.addParameter("clanId", clanId);
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        // The two spinner requests run in parallel and fill separate spinners, so they may
        // complete in either order and one failing does not affect the other.
        x.http().get(params, new Callback.CommonCallback<DonateSpResponse>() {
            @Override
            public void onSuccess(DonateSpResponse result) {
                // State -1 means no data, 0 means a server problem, and 1 fills the spinner. Any
                // other state leaves the spinner empty with no message.
                switch (result.getState()) {
                    case -1:
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        adapter1 = new DonateSpAdapter(QRCodeInfoByNothingActivity.this, result);
                        spBangdan.setAdapter(adapter1);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast appends the exception message to the generic network-error text.
                showToast(getString(R.string.ex_network_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
        // The donation-type list takes no parameters. Its error callback shows nothing, so a
        // failure only shows up later as the missing-selection toast in toGenerate.
        RequestParams params2 = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.DONATE_TYPE));
        x.http().get(params2, new Callback.CommonCallback<DonateSpResponse>() {
            @Override
            public void onSuccess(DonateSpResponse result) {
                switch (result.getState()) {
                    case -1:
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        adapter2 = new DonateSpAdapter(QRCodeInfoByNothingActivity.this, result);
                        spType.setAdapter(adapter2);
                        break;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 给EditText控制书写字数并且在相应的Text上显示出来
     * @param editText 输入控件
     * @param resultTv 书写字数剩余
     */
    private void controlWriteWord(EditText editText, final TextView resultTv) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count is 120 minus the current length, and the text itself is not cut.
                // For example, 100 characters shows 可以输入20字 and 130 characters shows 可以输入-10字. The
                // label changes only after the first edit.
                int textNum = 60 * 2 - s.toString().length();
                resultTv.setText("可以输入" + textNum + "字");
            }
        });
    }

    @Event(R.id.bt_code)
    private void toSelectImg(View view) {
        showSelectImageResource();
    }

    @Event(R.id.btn_generate)
    private void toGenerate(View view) {
        // Drops repeat taps while a previous post is still in flight.
        if (isSubmitting) {
            return;
        }
        String name = etName.getText().toString();
        String money = etMoney.getText().toString();
        String myExplain = etExplain.getText().toString();
        String donateExplain = etDonateExplain.getText().toString();
        String address = etAddress.getText().toString();
        // myExplain is left out of this check, so the personal explanation is the only optional
        // text field.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(money) || TextUtils.isEmpty(donateExplain) || TextUtils.isEmpty(address)) {
            showToast("请将信息填写完整后再试");
            return;
        }
        if (spBangdan.getSelectedItem() == null || spType.getSelectedItem() == null) {
            showToast("请选择榜单和功德类型");
            return;
        }
        // The casts rely on DonateSpAdapter returning StoreType items. Their ids become the
        // ranking-list and donation-type ids sent to the server.
        int addBeadhouseId = ((StoreType) spBangdan.getSelectedItem()).getId();
        int goodDonateTypeId = ((StoreType) spType.getSelectedItem()).getId();
        int moneyParse;
        try {
            // Only a whole number within int range is accepted. For example, "100" gives 100,
            // while "12.5" or "3000000000" shows the amount toast and returns.
            moneyParse = Integer.parseInt(money);
        } catch (NumberFormatException e) {
            showToast("请输入正确的金额");
            return;
        }
        // Combines the login token, both selected ids, the parsed amount, the form texts and the
        // current imgBase64 into one post.
        DonateParams params = new DonateParams(Settings.URL(Settings.MODULE_CLAN, Settings.COMMIT_DONATE),
                DBUtils.getInstance().getToken(), addBeadhouseId, moneyParse, name, goodDonateTypeId,
                donateExplain, imgBase64, myExplain, address);
        // The logged-in user is sent as the cashier on top of the fields in DonateParams.
        params.addParameter("cashierId", DBUtils.getInstance().getUserId());
        // Set only after every validation has passed, so the early returns above never leave the
        // guard stuck on.
        isSubmitting = true;
        x.http().post(params, new Callback.CommonCallback<DonateResponse>() {
            @Override
            public void onSuccess(DonateResponse result) {
                switch (result.getState()) {
                    case -1:
                        // State -1 is treated as an expired login and only shows a toast, so the
                        // form stays filled.
                        showToast("请重新登录");
                        break;
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1: {
                        // The response carries the credentials of the account created for the
                        // donor, and this dialog is the only place they are shown.
                        String userCode = "捐赠成功，用户号：" + result.getUserCode() + "，登录密码：" + result.getPassword();
                        new AlertDialog.Builder(QRCodeInfoByNothingActivity.this)
                                .setTitle("提示")
                                .setMessage(userCode)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // Closing the page is tied to the 确定 button. Dismissing
                                        // the dialog another way, such as with the back key, keeps
                                        // the activity open.
                                        finish();
                                    }
                                }).create().show();
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_network_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Clears the guard on every outcome of the post, so the button works again after
                // an error.
                isSubmitting = false;
            }
        });
    }

    /**
     * 弹框选择图片来源
     */
    private void showSelectImageResource() {
        new AlertDialog.Builder(this)
                .setTitle("选择图片来源")
                .setItems(R.array.select_image_resource, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Index 0 of the array opens the camera and index 1 the album. Any other
                        // index does nothing.
                        switch (which) {
                            case 0: {
                                //Camera
                                Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes the full-size photo to takePhoto.jpg in the
                                // external cache dir. onActivityResult builds the same path to use
                                // as the crop source.
                                openCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "takePhoto.jpg")));
                                startActivityForResult(openCamera, REQUEST_CAMERA);
                                break;
                            }
                            case 1: {
                                //Album
                                Intent openAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // The picker returns a content Uri in the result intent, which the
                                // album branch passes straight to the cropper.
                                startActivityForResult(openAlbum, REQUEST_ALBUM);
                                break;
                            }
                        }
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every crop writes to the same cropped.jpg, so a new crop overwrites the previous one.
        File cropFile = new File(getExternalCacheDir(), "cropped.jpg");
        Uri uri = Uri.fromFile(cropFile);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    Uri mSourceImage = Uri.fromFile(new File(getExternalCacheDir() + File.separator + "takePhoto.jpg"));
                    //调用裁剪方法
                    CropImageIntentBuilder cropBuilder = new CropImageIntentBuilder(500, 500, uri);
                    cropBuilder.setOutlineColor(getResources().getColor(R.color.baseBlue));
                    cropBuilder.setSourceImage(mSourceImage);
                    startActivityForResult(cropBuilder.getIntent(this), REQUEST_CROP);
                }
                break;
            case REQUEST_ALBUM:
                if (resultCode == RESULT_OK) {
                    CropImageIntentBuilder cropBuilder = new CropImageIntentBuilder(500, 500, uri);
                    cropBuilder.setOutlineColor(getResources().getColor(R.color.baseBlue));
                    cropBuilder.setSourceImage(data.getData());
                    startActivityForResult(cropBuilder.getIntent(this), REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:
                // On success, the cropped file is both Base64-encoded for submission and bound
                // into the head image view. On cancel or failure, the file is deleted and
                // imgBase64 keeps its previous value.
                if (resultCode == RESULT_OK) {
                    String absolutePath = cropFile.getAbsolutePath();
                    imgBase64 = FileUtils.imageToBase64Binary(absolutePath);
                    x.image().bind(ivHeadImg, absolutePath);
                } else {
                    cropFile.delete();
                }
                break;
        }
    }
}
