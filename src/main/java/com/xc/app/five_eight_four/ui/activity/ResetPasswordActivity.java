/*
 * Lets the signed-in user set a new password. xUtils injects the layout and the two password
 * fields and routes the enter button to toEnter. toEnter only sends the request when both fields
 * are filled and equal. The server's numeric state is turned into a toast, and the screen closes
 * only on success.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.param.ResetPasswordParams;
import com.xc.app.five_eight_four.http.response.StateNumberResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.et_new_password)
    private EditText etPassword;
    @ViewInject(R.id.et_confirm_password)
    private EditText etConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("重置密码", true);
    }

    @Event(value = R.id.btn_enter)
    private void toEnter(View v) {
        // The account comes from the locally stored user, not from any field on this screen.
        String account = DBUtils.getInstance().getUserAccount();
        String password = etPassword.getText().toString();
        String confirm = etConfirm.getText().toString();
        // Empty fields are checked before the two entries are compared, so a blank pair gets the
        // cannot-be-empty message.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirm)) {
            if (password.equals(confirm)) {
                resetPassword(account, password, confirm);
            } else {
                showToast("两次输入的密码不一致");
            }
        } else {
            showToast(R.string.toast_content_cannot_null);
        }
    }

    private void resetPassword(String account, String password, String confirm) {
        // The URL is built by Settings.URL from the user module and the reset action; the confirm
        // value is sent along with the password even though it has already been matched here.
        ResetPasswordParams params = new ResetPasswordParams(Settings.URL(Settings.MODULE_USER, Settings.RESET_PASSWORD),
                account, password, confirm);

        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // -1 unknown user, -2 new password equals the old one, 0 the entries differ, 1
                // success, -3 server connection failure; any other state shows nothing.
                switch (result.getState()) {
                    case -1:
                        showToast("该用户不存在");
                        break;
                    case -2:
                        showToast("新密码和旧密码一致，请重新设置");
                        break;
                    case 0:
                        showToast("两次输入的密码不一致");
                        break;
                    case 1:
                        showToast("重置密码成功，请使用新密码登录");
                        // Only success closes the screen, so the user can correct the input after
                        // any failure.
                        finish();
                        break;
                    case -3:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or conversion failures show a toast with the exception message appended.
                showToast("2131755150" + ex.getMessage());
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
