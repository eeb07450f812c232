/*
 * Collects the payout details a user needs for cash-out: a WeChat receiving QR code image, a real
 * name and a withdrawal password entered twice. Tapping the image starts a system image picker
 * with request code 1, and onActivityResult turns the chosen file into Base64 in imageBase64. The
 * confirm button checks the inputs in a fixed order and only then calls upLoadQrCodeInfo, which
 * posts the token, user id, trimmed name, the MD5 of the password and the image; state "1" closes
 * the screen.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.UpLoadQrCodeState;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.FileUtils;
import com.xc.app.five_eight_four.util.MD5Utils;
import com.xc.app.five_eight_four.util.MediaPathUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户上传提现账号信息
 */
@ContentView(R.layout.activity_upload_info_for_cash_out)
public class UploadInfoForCashOutActivity extends BaseActivity {
    private Context mContext;
    /**
     * Null until an image has been picked and read; the confirm check treats null as no image yet.
     */
    private String imageBase64=null;
    @ViewInject(R.id.activity_cash_out_wechat_qr_code_iv)
    private ImageView wechat_qr_code_iv;
    @ViewInject(R.id.activity_cash_out_name_et)
    private EditText name_et;
    @ViewInject(R.id.activity_cash_out_password_et)
    private EditText password_et;
    @ViewInject(R.id.activity_cash_out_password_confirm_et)
    private EditText password_confirm_et;
    @ViewInject(R.id.activity_cash_out_cancel_btn)
    private Button cancel_btn;
    @ViewInject(R.id.activity_cash_out_confirm_btn)
    private Button confirm_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the Toast in touchFile, which runs from onActivityResult.
        mContext=this;
        initActionBar("提现信息上传");
        initListener();
    }

    private void initListener() {
        wechat_qr_code_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    //点击上传微信二维码
                Intent i=new Intent();
                i.setAction(Intent.ACTION_GET_CONTENT);
                i.setType("image/*"); //选择图片
                startActivityForResult(i, 1);
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first failure, so only one toast shows, in the order image,
                // name, password, confirmation, then equality. Emptiness is tested on trimmed text
                // but equality on the raw text, so "abc" and "abc " count as different here.
                if (imageBase64==null) {
                    showToast("请上传收款二维码图片！");
                } else if (name_et.getText().toString().trim().isEmpty()){
                    showToast("请填写姓名！");
                } else if (password_et.getText().toString().trim().isEmpty()){
                    showToast("请设置提现密码！");
                } else if (password_confirm_et.getText().toString().trim().isEmpty()){
                    showToast("请再次确认密码！");
                } else if (!password_et.getText().toString().equals(password_confirm_et.getText().toString())){
                    showToast("你两次输入的密码不一致，请重新输入！");
                    // Both fields are cleared on a mismatch so the user enters the pair again.
                    password_et.setText("");
                    password_confirm_et.setText("");
                } else {//上传微信二维码相关信息
                    upLoadQrCodeInfo();
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果是直接从相册获取
        if (requestCode == 1 && resultCode==RESULT_OK) {
            // Code 1 matches the picker request; a cancelled pick returns a non-OK code and is
            // ignored.
            Uri uri = data.getData();
            // Resolves the content Uri to a file path; when touchFile returns null, the previous
            // image and Base64 stay as they were.
            File file = touchFile(MediaPathUtils.getImagePath(this, uri));
            if (file!=null) {
                //显示图片
                wechat_qr_code_iv.setImageURI(uri);
                //记录图片
                imageBase64= FileUtils.fileToBase64(file);
            }
        }
    }

    private void upLoadQrCodeInfo() {
        loadProgress("正在上传信息...");
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.UPLOAD_QR_CODE));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        params.addParameter("realName",name_et.getText().toString().trim());
        // Only the MD5 of the trimmed password goes into the request.
        params.addParameter("payPassword",MD5Utils.md5(password_et.getText().toString().trim()));
        params.addParameter("qrCode",imageBase64);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body is treated as no response; otherwise the state string picks the
                // outcome: "1" toasts and closes, "-1" and "-2" toast, and "0", "2" or any other
                // value show nothing.
                if (result == null || result.isEmpty()) {
                    showToast("服务无响应！");
                    return;
                }
                //操作状态：1成功，-1 token校验失败，-2服务器异常
                UpLoadQrCodeState state = JSON.parseObject(result, UpLoadQrCodeState.class);
                switch (state.getState()) {
                    case "1":
                        showToast("上传成功！");
                        finish();
                        break;
                    case "0":
                        break;
                    case "-1":
                        showToast("token验证失败!");
                        break;
                    case "-2":
                        showToast("服务器异常！");
                        break;
                    case "2":
                        break;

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
    }

    /**
     * new File(null) throws NullPointerException, which the catch turns into a toast asking the
     * user to pick from the system gallery; the method then returns null.
     */
    private File touchFile(String path) {
        File file = null;
        try {
            file = new File(path);
        } catch (Exception e) {
            Toast.makeText(mContext, "无法检测到路径，请从系统相册选取图片！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return file;
    }
}
