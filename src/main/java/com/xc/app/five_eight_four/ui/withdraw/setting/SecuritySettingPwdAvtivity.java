/*
 * Handles the password step of the security settings, in one of two modes chosen by whether the
 * "SecuritySettingPwd_phone" extra is present. With a phone, the user types the password twice,
 * and a matching pair enables the button. The password is then posted to the set or the update
 * endpoint, depending on toastStr. Without a phone, a pwd1 entry longer than 3 characters alone
 * enables the button, which posts to the comparison endpoint, and the securityEttingpwd1 view
 * becomes a link to SecuritySettingAvtivity. Each request sends the MD5 of the password, and a
 * "200" state opens WalletActivity and finishes with result code 200.
 */
package com.xc.app.five_eight_four.ui.withdraw.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.withdraw.WalletActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.MD5Utils;
import com.xc.app.five_eight_four.util.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_security_etting_pwd)
public class SecuritySettingPwdAvtivity extends BaseActivity {
    @ViewInject(R.id.securityEttingpwd_name)
    private TextView name;
    @ViewInject(R.id.securityEttingpwd1)
    private EditText pwd1;
    @ViewInject(R.id.securityEttingpwd2)
    private EditText pwd2;

    @ViewInject(R.id.securityEttingpwd_recharge)
    private Button recharge;
    @ViewInject(R.id.securityEttingpwd)
    private TextView securityEttingpwd1;
    @ViewInject(R.id.securityEttingpwdAll)
    private AutoLinearLayout securityEttingpwdAll;
    /**
     * Scratch copy of the last edited field, shared by both watchers the same way as in
     * SecuritySettingAvtivity.
     */
    String charS;
    private String phone;
    /**
     * Replaced in onCreate by the "SecuritySettingPwd_toastStr" extra. In phone mode, only "设置" or
     * "更新" selects an endpoint, and the text also appears in the title and the toasts.
     */
    String toastStr = "设置";
    /**
     * Trimmed first entry, stored only once pwd1 has more than 3 characters; an entry shortened
     * afterwards leaves the previous value in place.
     */
    String pwdStr;
    /**
     * Controls the submit button through ischke.
     */
    private boolean isAddaOk = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("安全设置", true);
        phone = getIntent().getStringExtra("SecuritySettingPwd_phone");
        // A missing phone means the screen was not reached from the phone-verification step, so
        // the comparison mode is shown.
        if (phone == null) {
            this.securityEttingpwd1.setVisibility(View.VISIBLE);
            this.securityEttingpwdAll.setVisibility(View.GONE);
            this.securityEttingpwd1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(SecuritySettingPwdAvtivity.this.mActivity, SecuritySettingAvtivity.class);
                    intent.putExtra("securityEtting_name", "请输入手机号码");
                    // Passing "更新" means that, after the phone is verified, the next instance of
                    // this screen posts to the update endpoint.
                    intent.putExtra("toastStr", "更新");
                    SecuritySettingPwdAvtivity.this.startActivity(intent);
                }
            });
        } else {
            this.securityEttingpwdAll.setVisibility(View.VISIBLE);
            this.securityEttingpwd1.setVisibility(View.GONE);
        }
        toastStr = getIntent().getStringExtra("SecuritySettingPwd_toastStr");
        name.setText(toastStr + "安全密码");
        // Disables the button before any input, since isAddaOk starts false.
        ischke();
        addTextListener();
        onClickListener();
    }

    public void addTextListener() {
        this.pwd1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SecuritySettingPwdAvtivity.this.charS = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                SecuritySettingPwdAvtivity.this.charS = s.toString();
            }

            public void afterTextChanged(Editable s) {
                // Worked example: "abc" (3 characters) makes pwd2 unfocusable and disables the
                // button, while "abcd" passes and makes pwd2 focusable again.
                if (SecuritySettingPwdAvtivity.this.charS == null || SecuritySettingPwdAvtivity.this.charS.isEmpty() || SecuritySettingPwdAvtivity.this.charS.length() <= 3) {
                    SecuritySettingPwdAvtivity.this.pwd2.setFocusable(false);
                    SecuritySettingPwdAvtivity.this.pwd2.setFocusableInTouchMode(false);
                    SecuritySettingPwdAvtivity.this.isAddaOk = false;
                    SecuritySettingPwdAvtivity.this.ischke();
                    return;
                }
                SecuritySettingPwdAvtivity.this.pwdStr = SecuritySettingPwdAvtivity.this.charS.trim();
                SecuritySettingPwdAvtivity.this.pwd2.setFocusableInTouchMode(true);
                SecuritySettingPwdAvtivity.this.pwd2.setFocusable(true);
                // In phone mode, the button waits for pwd2 to match instead of enabling here.
                if (SecuritySettingPwdAvtivity.this.phone == null) {
                    SecuritySettingPwdAvtivity.this.isAddaOk = true;
                    SecuritySettingPwdAvtivity.this.ischke();
                }
            }
        });
        this.pwd2.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SecuritySettingPwdAvtivity.this.charS = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                SecuritySettingPwdAvtivity.this.charS = s.toString();
            }

            public void afterTextChanged(Editable s) {
                // Enables the button only when the trimmed pwd2 text equals pwdStr; any other text
                // disables it.
                if (SecuritySettingPwdAvtivity.this.charS == null || SecuritySettingPwdAvtivity.this.charS.isEmpty() || !SecuritySettingPwdAvtivity.this.pwdStr.equals(SecuritySettingPwdAvtivity.this.charS.trim())) {
                    SecuritySettingPwdAvtivity.this.isAddaOk = false;
                    SecuritySettingPwdAvtivity.this.ischke();
                    return;
                }
                SecuritySettingPwdAvtivity.this.isAddaOk = true;
                SecuritySettingPwdAvtivity.this.ischke();
            }
        });
    }

    private void onClickListener() {
        this.recharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RequestParams requestParams;
                // The endpoint follows the mode: comparison when there is no phone, otherwise
                // setSecurity.do for "设置" and updatePassword.do for "更新".
                if (SecuritySettingPwdAvtivity.this.phone == null) {
                    SecuritySettingPwdAvtivity.this.loadProgress("正在加载数据。。。");
                    requestParams = new RequestParams(Settings.HOST + "cn_xc_wallet/security/comparisonPassword.do");
                } else {
                    SecuritySettingPwdAvtivity.this.loadProgress("正在保存数据。。。");
                    if (SecuritySettingPwdAvtivity.this.toastStr.equals("设置")) {
                        requestParams = new RequestParams(Settings.HOST + "cn_xc_wallet/security/setSecurity.do");
                    } else if (SecuritySettingPwdAvtivity.this.toastStr.equals("更新")) {
                        requestParams = new RequestParams(Settings.HOST + "cn_xc_wallet/security/updatePassword.do");
                    } else {
                        requestParams = null;
                    }
                }
                // In comparison mode phone is null and is sent as such. The password is hashed
                // with MD5Utils.md5 before it leaves the device.
                requestParams.addParameter("token", DBUtils.getInstance().getToken());
                requestParams.addParameter("phone", SecuritySettingPwdAvtivity.this.phone);
                requestParams.addParameter("password", MD5Utils.md5(SecuritySettingPwdAvtivity.this.pwdStr));
                x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<SecuritySettingResponse>() {
                    public void onSuccess(SecuritySettingResponse result) {
                        LogUtils.d(SecuritySettingPwdAvtivity.this.tag, result.toString());
                        // State "500" means failure; the toast depends on the mode, and the button
                        // stays disabled until the user edits a field again.
                        if (result.getState().equals("500")) {
                            if (SecuritySettingPwdAvtivity.this.phone == null) {
                                ToastUtil.show(SecuritySettingPwdAvtivity.this.toastStr + "安全帐户失败，请重新添加！");
                            } else {
                                ToastUtil.show("密码输入有误请重新输入");
                            }
                            SecuritySettingPwdAvtivity.this.isAddaOk = false;
                            SecuritySettingPwdAvtivity.this.ischke();
                        } else if (result.getState().equals("200")) {
                            Intent intent = new Intent(SecuritySettingPwdAvtivity.this.mActivity, WalletActivity.class);
                            SecuritySettingPwdAvtivity.this.startActivity(intent);
                            ToastUtil.show(SecuritySettingPwdAvtivity.this.toastStr + "密码成功！");
                            SecuritySettingPwdAvtivity.this.setResult(200, new Intent());
                            SecuritySettingPwdAvtivity.this.mActivity.finish();
                        }
                    }

                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Prefixes the fixed string to the exception message.
                        SecuritySettingPwdAvtivity.this.showToast("2131755150" + ex.getMessage());
                    }

                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    }

                    public void onFinished() {
                        SecuritySettingPwdAvtivity.this.dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Copies isAddaOk onto clickable, selected and enabled of the submit button.
     */
    private void ischke() {
        this.recharge.setClickable(this.isAddaOk);
        this.recharge.setSelected(this.isAddaOk);
        this.recharge.setEnabled(this.isAddaOk);
    }
}
