/*
 * Starts account registration by either phone number or email address, then hands off to a
 * code-validation screen. register checks that both fields are filled, then tests for a phone
 * number before checking for an "@". The phone path requests a REGISTER code with a GET and opens
 * ValidateCodeActivity. The email path POSTs the account and password and opens
 * ValidateByEmailCodeActivity. Both pass the typed account and password forward under ACCOUNT and
 * PASSWORD, so the code itself is checked on the next screen, not here.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.param.RegisterByEmailParams;
import com.xc.app.five_eight_four.http.param.RegisterCodeParams;
import com.xc.app.five_eight_four.http.response.RegisterCodeResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.CommonUtils;
import com.xc.app.five_eight_four.util.StringUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    /**
     * Extra keys under which the typed account and password are passed to the validation screens.
     */
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";

    @ViewInject(R.id.tv_welcome_register)
    private TextView tvWelcome;
    @ViewInject(R.id.et_userName)
    private EditText etUserName;
    @ViewInject(R.id.et_userPassword)
    private EditText etPassword;
    @ViewInject(R.id.tv_login)
    private TextView tvLogin;
    @ViewInject(R.id.btn_register)
    private Button btnRegister;
    @ViewInject(R.id.et_requestCode)
    private EditText etRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both labels add the app name from CommonUtils to fixed Chinese text.
        tvWelcome.setText("欢迎来到" + CommonUtils.getInstance(this).getAppName());
        tvLogin.setText("已有账号，登录" + CommonUtils.getInstance(this).getAppName());
    }

    @Event(R.id.tv_login)
    private void toLogin(View view) {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing here means going back from the login screen does not return to registration.
        finish();
    }

    @Event(R.id.btn_register)
    private void register(View view) {
        // Declared final because the request callbacks read them to build the next screen's
        // intent.
        final String name = etUserName.getText().toString();
        final String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            showToast(R.string.ex_username_or_password_is_empty);
        } else if (StringUtils.isPhoneNumber(name)) {
            //手机号码作为账号注册
            btnRegister.setEnabled(false);
            // The button stays disabled and grey while the code request is pending. It is restored
            // on failure or network error, but stays disabled after success as the next screen
            // opens.
            btnRegister.setBackgroundColor(getResources().getColor(R.color.baseGery));
            //向后台获取一个验证码
            RegisterCodeParams params = new RegisterCodeParams(Settings.URL(Settings.MODULE_USER, Settings.REGISTER_CODE),
                    "REGISTER", name);
            x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
                @Override
                public void onSuccess(RegisterCodeResponse result) {
                    if (result.isState()) {
                        Intent validateIntent = new Intent(RegisterActivity.this, ValidateCodeActivity.class);
                        validateIntent.putExtra(ACCOUNT, name);
                        validateIntent.putExtra(PASSWORD, password);
                        // Along with the account and password, passes type 11 under
                        // Settings.INTENT_TYPE for the validation screen to read.
                        validateIntent.putExtra(Settings.INTENT_TYPE, 11);
                        startActivity(validateIntent);
                    } else {
                        showToast("发送验证码失败，请稍后再试");
                        btnRegister.setEnabled(true);
                        btnRegister.setBackgroundColor(getResources().getColor(R.color.baseBlue));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The toast appends the exception message to the generic network-error text,
                    // and the button is re-enabled so the user can retry.
                    showToast(getString(R.string.ex_network_error) + ex.getMessage());
                    btnRegister.setEnabled(true);
                    btnRegister.setBackgroundColor(getResources().getColor(R.color.baseBlue));
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else if (name.contains("@")) {
            //邮箱作为账号注册
            //使用邮箱注册
            RegisterByEmailParams params = new RegisterByEmailParams(Settings.URL(Settings.MODULE_USER, Settings.REGISTER_BY_EMAIL),
                    name, "REGISTER", password, password);
            // Unlike the phone path, the email path never disables the button, so each tap sends
            // another request. The password is passed in two argument positions of
            // RegisterByEmailParams.
            x.http().post(params, new Callback.CommonCallback<RegisterCodeResponse>() {
                @Override
                public void onSuccess(RegisterCodeResponse result) {
                    if (result.isState()) {
                        //验证码发送成功。
                        Intent validateIntent = new Intent(RegisterActivity.this, ValidateByEmailCodeActivity.class);
                        validateIntent.putExtra(ACCOUNT, name);
                        validateIntent.putExtra(PASSWORD, password);
                        startActivity(validateIntent);
                    } else {
                        // A false state only shows a toast, and the user stays on this screen to
                        // retry.
                        showToast("发送验证码失败,请稍后再试");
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

                }
            });
        } else {
            // Reached when the name is neither a phone number nor contains an "@".
            showToast("请输入正确的手机号或邮箱地址");
        }
    }
}
