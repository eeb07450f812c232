/*
 * Confirms an SMS code for either registration or password reset, chosen by the integer type extra
 * read in onCreate. onCreate also starts a 60-second countdown that keeps the resend button
 * disabled. checkCode sends the typed code with the account to the code-check endpoint. If the
 * code is accepted, the register flow posts account and password to the register endpoint and then
 * opens the login screen, while the reset flow opens the reset-password screen. sendCodeAgain
 * requests a new code of the matching kind and restarts the countdown.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.param.CheckCodeParams;
import com.xc.app.five_eight_four.http.param.RegisterCodeParams;
import com.xc.app.five_eight_four.http.param.RegisterParams;
import com.xc.app.five_eight_four.http.response.RegisterCodeResponse;
import com.xc.app.five_eight_four.http.response.RegisterResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_validate_code)
public class ValidateCodeActivity extends BaseActivity {
    private static final String TAG = "ValidateCodeActivity";
    //注册码验证
    @ViewInject(R.id.btn_toastTime)
    private Button btnTimer;

    /**
     * Taken from the previous screen's extras; account is the phone number the code was sent to
     * and is reused by every request here.
     */
    private String account;
    private String password;
    private String confirmPassword;
    @ViewInject(R.id.et_validateCode)
    private EditText etValidateCode;
    private boolean isRegister;//判断是否是注册操作
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("验证码");
        initTimerButton();
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");
        // The confirmation is copied from password, so the register request always carries two
        // identical values.
        confirmPassword = password;

        int type = getIntent().getIntExtra(Settings.INTENT_TYPE,0);
        // Type 11 selects registration. Type 12 and any other value, including the default 0 when
        // the extra is missing, select password reset.
        switch (type){
            case 11:
                isRegister = true;
                break;
            case 12:
                isRegister = false;
                break;
            default:
                isRegister = false;
                break;
        }

        tvToast.setText("你的手机"+account+"会收到一条含有6位数字验证码的短信");
    }

    private void initTimerButton() {
        //按钮时间设置
        new CountDownTimer(60*1000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                btnTimer.setEnabled(false);
                btnTimer.setBackgroundColor(getResources().getColor(R.color.baseGery));
                btnTimer.setText("重新发送验证码("+millisUntilFinished/1000+"S)");
            }

            @Override
            public void onFinish() {
                btnTimer.setEnabled(true);
                btnTimer.setText("重新发送验证码");
                btnTimer.setBackgroundColor(getResources().getColor(R.color.baseBlue));
            }
        }.start();
    }

    @Event(R.id.btn_check_code)
    private void checkCode(View view) {
        //进行网络请求验证码是否正确
        String code = etValidateCode.getText().toString();
        // The code is sent exactly as typed, and only the server's state flag decides whether it
        // is valid.
        CheckCodeParams params = new CheckCodeParams(Settings.URL(Settings.MODULE_USER, Settings.CHECK_CODE), code, account);
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                if (result.isState()) {
                    if (isRegister) {//进行的是注册操作
                        //验证码正确
                        register();
                    }else {//重置密码,跳转到修改密码界面
                        // The reset screen is started without extras, and finish removes this
                        // screen from the back stack.
                        Intent intent = new Intent(ValidateCodeActivity.this,ResetPasswordActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showToast("验证码错误，请填写正确后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络连接错误：" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(R.id.btn_toastTime)
    private void sendCodeAgain(View view) {
        //发送验证码
        RegisterCodeParams params = new RegisterCodeParams(Settings.URL(Settings.MODULE_USER, Settings.REGISTER_CODE), isRegister ? "REGISTER" : "MDYPASSWORD", account);
        // The code kind sent is "REGISTER" or "MDYPASSWORD" depending on isRegister, so a resend
        // matches the flow this screen was opened for.
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                // The countdown restarts whether the server accepted or refused the resend. On a
                // network error no timer starts, so the button stays enabled.
                if (result.isState()) {
                    Log.i(TAG, "onSuccess: 发送验证码成功！");
                    initTimerButton();
                }else{
                    showToast("发送验证码失败，请稍后再试");
                    initTimerButton();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络连接错误：" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void register() {
        //注册操作
        RegisterParams params = new RegisterParams(Settings.URL(Settings.MODULE_USER, Settings.REGISTER), account, password, confirmPassword);
        x.http().post(params, new Callback.CommonCallback<RegisterResponse>() {
            @Override
            public void onSuccess(RegisterResponse result) {
                // States: 1 means success, 0 means an existing user name, -1 means mismatched
                // passwords, and -2 shows a string resource; any other value gives no feedback.
                int state = result.getState();
                if (state == 1) {
                    showToast("注册成功，请登录");
                    // Success opens the login screen and finishes this one, so Back does not
                    // return to code entry.
                    Intent intent = new Intent(ValidateCodeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else if (state==0) {
                    showToast("用户名已存在，请重新输入后再试");
                }else if (state==-1) {
                    showToast("用户两次输入的密码不一致");
                }else if (state==-2) {
                    showToast(R.string.ex_connect_server);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络连接错误：" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
