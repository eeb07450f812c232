/*
 * Gives two ways to recover a password for the account passed in the "account" extra, with both
 * buttons bound through xUtils @Event annotations. The phone route requests a verification code
 * with mark "MDYPASSWORD". If the server reports success, it opens ValidateCodeActivity with the
 * account and type 12 and closes this screen. The email route opens FindPasswordByEmailActivity
 * and leaves this screen open.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.param.RegisterCodeParams;
import com.xc.app.five_eight_four.http.response.RegisterCodeResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//找回密码页面
@ContentView(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {
    private static final String TAG = "ForgetPassword";
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("忘记密码");
        account = getIntent().getStringExtra("account");
        // The bound-phone hint is filled in only for a non-empty account; otherwise the layout's
        // text stays. The account is still sent as-is with the code request.
        if (!TextUtils.isEmpty(account)) {
            tvToast.setText("你的账号已绑定手机" + account + "，你可以通过短信验证码找回");
        }

    }


    @Event(R.id.bt_find_by_phone)
    private void toFindPasswordByPhone(View view) {
        // The code request is a GET built from the user module's register-code URL, the
        // "MDYPASSWORD" mark and the account.
        RegisterCodeParams codeParams = new RegisterCodeParams(Settings.URL(Settings.MODULE_USER, Settings.REGISTER_CODE), "MDYPASSWORD", account);
        x.http().get(codeParams, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                // isState true means the code was sent. Type 12 tells the validation screen which
                // flow it serves, and finish drops this screen from the back stack.
                if (result.isState()) {
                    Intent intent = new Intent(ForgetPasswordActivity.this, ValidateCodeActivity.class);
                    intent.putExtra("account", account);
                    intent.putExtra(Settings.INTENT_TYPE, 12);
                    startActivity(intent);
                    finish();
                } else {
                    showToast("发送验证码失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures show the connection-error string followed by the exception
                // message.
                showToast(getString(R.string.ex_connect_server) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Event(R.id.bt_find_by_email)
    private void toFindPasswordByEmail(View view) {
        startActivity(new Intent(this, FindPasswordByEmailActivity.class));
    }

}
