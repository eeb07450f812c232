/*
 * Lets the user change cash-out details: the payout QR image and the payment password. onCreate
 * sets the title, shows the current QR image from a relative path passed in the intent, and wires
 * two click handlers. Tapping the image opens a system image picker with request code 1, and
 * onActivityResult turns the picked file into base64 and posts it. The password button opens a
 * dialog whose checks must all pass before updatePassword posts MD5 digests of the old and new
 * values. Both requests show a progress indicator that onFinished removes.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import io.rong.imageloader.core.ImageLoader;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_cash_out_info)
public class ChangeCashOutInfoActivity extends BaseActivity{

    /**
     * Set in onCreate before any listener can fire; used to inflate the dialog, build the
     * AlertDialog and show toasts.
     */
    private Context mContext;

    @ViewInject(R.id.activity_change_cash_out_password_btn)
    private Button change_password_btn;

    @ViewInject(R.id.activity_change_cash_out_wechat_qr_code_iv)
    private ImageView change_qr_code_iv;

    // 修改密码
    private EditText password_old_et;
    private EditText password_new_et;
    private EditText password_new_confirm_et;

    /**
     * Stays null until an image is picked; onActivityResult fills it just before updateQrCodeInfo
     * sends it.
     */
    private String imageBase64 = null;//二维码的base64码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        initActionBar("修改提现信息");

        initData();

        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData(){

        String qrCode = getIntent().getStringExtra("qrCode");// 获取二维码的相对路径

        // The relative path is appended to the download prefix; a missing extra is null and is
        // concatenated as the text "null".
        ImageLoader.getInstance().displayImage(Settings.DOWNLOAD_IMAGE + qrCode,change_qr_code_iv);
    }

    /**
     * 初始化监听器
     */
    private void initListener(){
        change_qr_code_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 1 must match the check in onActivityResult, or the picked image is
                // never handled.
                Intent intent = new Intent();
                /* 开启Pictures画面Type设定为image */
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                /* 使用Intent.ACTION_GET_CONTENT这个Action */
                startActivityForResult(intent, 1);
            }
        });
        // 修改密码
        change_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdatePasswordDialog();
            }
        });
    }

    /**
     * 显示修改密码的对话框
     */
    private void showUpdatePasswordDialog(){
        // 获取dialog视图
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_cash_out_password,null);
        // 获取控件
        password_old_et = (EditText) v.findViewById(R.id.update_password_old_et);
        password_new_et = (EditText) v.findViewById(R.id.update_password_new_et);
        password_new_confirm_et = (EditText) v.findViewById(R.id.update_password_new_confirm_et);

        Button cancel_btn = (Button) v.findViewById(R.id.update_password_cancel_btn);
        Button confirm_btn = (Button) v.findViewById(R.id.update_password_confirm_btn);

        // show() builds and displays the dialog in one call; the result is kept final so both
        // button handlers can dismiss it.
        final Dialog dialog = new AlertDialog.Builder(mContext).setView(v).show();

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 验证密码
                if (password_old_et.getText().toString().trim().isEmpty()){

                    showToast("请输入旧密码！");
                    return;
                }
                if (password_new_et.getText().toString().trim().isEmpty()){

                    showToast("请输入新密码！");
                    return;
                }
                if (password_new_confirm_et.getText().toString().trim().isEmpty()){

                    showToast("请再次确认密码！");
                    return;
                }
                // Compares untrimmed text, so "abc " and "abc" do not match here; on mismatch only
                // the two new-password fields are cleared and the dialog stays open.
                if (!password_new_confirm_et.getText().toString().equals(password_new_et.getText().toString())){

                    showToast("你两次输入的密码不一致，请重新输入！");
                    password_new_et.setText("");
                    password_new_confirm_et.setText("");
                    return;
                }

                // The dialog closes only after every check has passed.
                dialog.dismiss();

                // 修改密码
                updatePassword();
            }
        });
    }

    /**
     * 修改密码
     */
    private void updatePassword(){

        loadProgress("正在提交...");

        // Same user-module URL as the QR upload; token and customerId from DBUtils identify the
        // account.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER,Settings.UPLOAD_QR_CODE));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        // 加密
        String oldPW = password_old_et.getText().toString().trim();
        String newPW = password_new_et.getText().toString().trim();
        oldPW = MD5Utils.md5(oldPW);
        newPW = MD5Utils.md5(newPW);
        params.addParameter("oldPayPassword",oldPW);
        params.addParameter("payPassword",newPW);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // A null or empty body is reported as no response and is never parsed.
                if (result == null || result.isEmpty()){

                    showToast("服务无响应！");
                    return;
                }

                UpLoadQrCodeState state = JSON.parseObject(result,UpLoadQrCodeState.class);
                // State 1 is success, -1 a rejected token, -2 a server error and 0 a wrong old
                // password; any other value shows no toast.
                switch (state.getState()){

                    case "1":
                        showToast("密码修改成功！");
                        break;
                    case "-1":
                        showToast("token验证失败!");
                        break;
                    case "-2":
                        showToast("服务器异常！");
                        break;
                    case "0":

                        showToast("旧密码不正确！");
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only printed; onFinished still removes the progress indicator.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the progress from
                // loadProgress is removed in each case.
                dismissProgress();
            }
        });
    }

    /**
     * 选择图片后的结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes or a cancelled pick are ignored; on RESULT_OK the
        // intent carries the picked content Uri.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // 获取路径
            String path = MediaPathUtils.getImagePath(this, uri);

            // touchFile returns null only when building the File throws, for example on a null
            // path; then nothing is previewed or uploaded.
            File file = touchFile(path);
            if (file != null){
                // The preview is set from the Uri before the upload runs, so it shows the new
                // image even if the server rejects it.
                change_qr_code_iv.setImageURI(uri);

                // Must be set before updateQrCodeInfo, which sends this field as qrCode.
                imageBase64 = FileUtils.fileToBase64(file);

                updateQrCodeInfo();
            }
        }
    }

    /**
     * 更新二维码
     */
    private void updateQrCodeInfo(){

        loadProgress("正在上传二维码...");

        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER,Settings.UPLOAD_QR_CODE));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        params.addParameter("qrCode", imageBase64);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                if (result == null || result.isEmpty()){

                    showToast("服务无响应！");
                    return;
                }

                UpLoadQrCodeState state = JSON.parseObject(result,UpLoadQrCodeState.class);
                // Same state codes as the password request, but state 0 shows no message here.
                switch (state.getState()){

                    case "1":
                        showToast("修改成功！");
                        break;
                    case "-1":
                        showToast("token验证失败!");
                        break;
                    case "-2":
                        showToast("服务器异常！");
                        break;
                    case "0":

                        break;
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
                dismissProgress();
            }
        });
    }


    /**
     * 根据路径获取文件对象，失败时提示
     */
    private File touchFile(String path) {

        File file  = null;
        try {
            // The File constructor does not check that the path exists; a null path throws
            // NullPointerException, which the catch turns into a toast.
            file = new File(path);
        }catch (Exception e){

            Toast.makeText(mContext,"无法检测到路径，请从系统相册选取图片！",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Null here means construction failed and the user has already been told.
        return file;
    }
}
