/*
 * Handles the first step of setting a security password: the user enters an 11-character phone
 * number, asks the server to send a verification code, and types that code. The code returned in
 * the server's reply is kept and compared with the typed code, and only a match enables the next
 * button, which opens SecuritySettingPwdAvtivity with the phone and toastStr. The flags isclick
 * and isAddaOk are changed by the text watchers, the network callback and the countdown, and
 * ischke copies them onto the two buttons. After a successful send, a Timer ticks once per second
 * on its own thread and posts to mHandler, which updates the button label and locks the phone
 * field until the countdown ends.
 */
package com.xc.app.five_eight_four.ui.withdraw.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.withdraw.AddAccountActivity;
import com.xc.app.five_eight_four.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_security_etting)
public class SecuritySettingAvtivity extends BaseActivity {

    @ViewInject(R.id.securityEtting_name)
    private TextView name;
    @ViewInject(R.id.securityEtting_phonenum)
    private EditText adda_phone;
    @ViewInject(R.id.securityEtting_checknum)
    private EditText checknum;

    @ViewInject(R.id.securityEtting_recharge)
    private Button recharge;
    @ViewInject(R.id.securityEtting_getchecknum)
    private Button getchecknum;
    /**
     * Scratch copy of whichever field changed last; both watchers share it, and each
     * afterTextChanged reads the value that its own onTextChanged just stored.
     */
    String charS;
    /**
     * Code returned by the server after a successful send. It is cleared whenever the phone text
     * changes, so a code can only be matched against the number it was sent to.
     */
    private String mobile;
    private String phone;
    /**
     * Code the user typed, recorded only once it equals mobile; the next button compares the two
     * again before moving on.
     */
    private String mobile2;
    /**
     * Replaced in onCreate by the "toastStr" extra and passed on unchanged. The next screen uses
     * it to choose between setting and updating the password.
     */
    String toastStr = "设置";
    /**
     * True only while the typed code matches the received code; controls the next button.
     */
    private boolean isAddaOk = false;
    /**
     * True while the phone text has exactly 11 characters and no countdown is running; controls
     * the get-code button.
     */
    boolean isclick = false;
    /**
     * Seconds left in the resend countdown.
     */
    int mTime = 0;
    Timer timer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("安全设置", true);
        name.setText(getIntent().getStringExtra("securityEtting_name"));
        toastStr = getIntent().getStringExtra("toastStr");
        // Called before any listener exists, so both buttons start disabled because both flags
        // start false.
        ischke();
        addTextListener();
        onClickListener();
    }

    public void addTextListener() {
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        adda_phone.setFilters(filters);
        adda_phone.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SecuritySettingAvtivity.this.charS = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                SecuritySettingAvtivity.this.charS = s.toString();
            }

            public void afterTextChanged(Editable s) {
                // Any edit to the phone invalidates an earlier match and drops the stored code, so
                // the user has to request a new one.
                SecuritySettingAvtivity.this.isAddaOk = false;
                SecuritySettingAvtivity.this.mobile = null;
                // Only exactly 11 characters enable the get-code button. With 10 or 12 characters
                // it stays disabled, but phone is still updated.
                if (SecuritySettingAvtivity.this.charS.length() == 11) {
                    SecuritySettingAvtivity.this.isclick = true;
                    SecuritySettingAvtivity.this.phone = SecuritySettingAvtivity.this.charS.trim();
                    SecuritySettingAvtivity.this.ischke();
                } else {
                    SecuritySettingAvtivity.this.isclick = false;
                    SecuritySettingAvtivity.this.phone = SecuritySettingAvtivity.this.charS.trim();
                    SecuritySettingAvtivity.this.ischke();
                }
            }
        });
        filters[0] = new InputFilter.LengthFilter(6);
        checknum.setFilters(filters);
        checknum.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SecuritySettingAvtivity.this.charS = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                SecuritySettingAvtivity.this.charS = s.toString();
            }

            public void afterTextChanged(Editable s) {
                // Until a code has arrived, nothing typed can enable the next button.
                if (SecuritySettingAvtivity.this.mobile == null || SecuritySettingAvtivity.this.charS == null || SecuritySettingAvtivity.this.mobile.isEmpty()) {
                    SecuritySettingAvtivity.this.isAddaOk = false;
                    SecuritySettingAvtivity.this.ischke();
                } else if (SecuritySettingAvtivity.this.charS.trim().equals(SecuritySettingAvtivity.this.mobile.trim())) {
                    SecuritySettingAvtivity.this.mobile2 = SecuritySettingAvtivity.this.charS.trim();
                    SecuritySettingAvtivity.this.isAddaOk = true;
                    SecuritySettingAvtivity.this.ischke();
                } else {
                    SecuritySettingAvtivity.this.isAddaOk = false;
                    SecuritySettingAvtivity.this.ischke();
                }
            }
        });
    }

    private void onClickListener() {
        this.recharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks the match and a non-empty phone again at tap time, then finishes this
                // screen so that going back skips it.
                if (SecuritySettingAvtivity.this.mobile2.equals(SecuritySettingAvtivity.this.mobile) && SecuritySettingAvtivity.this.phone != null && !SecuritySettingAvtivity.this.phone.isEmpty()) {
                    Intent intent = new Intent(SecuritySettingAvtivity.this.mActivity, SecuritySettingPwdAvtivity.class);
                    intent.putExtra("SecuritySettingPwd_phone", SecuritySettingAvtivity.this.phone);
                    intent.putExtra("SecuritySettingPwd_toastStr", SecuritySettingAvtivity.this.toastStr);
                    SecuritySettingAvtivity.this.startActivity(intent);
                    SecuritySettingAvtivity.this.mActivity.finish();
                }
            }
        });
        this.getchecknum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SecuritySettingAvtivity.this.getMessage();
            }
        });
    }

    /**
     * Copies the two flags onto clickable, selected and enabled, so each button's look and
     * behaviour always follow its flag.
     */
    private void ischke() {
        this.getchecknum.setClickable(this.isclick);
        this.getchecknum.setSelected(this.isclick);
        this.getchecknum.setEnabled(this.isclick);
        this.recharge.setClickable(this.isAddaOk);
        this.recharge.setSelected(this.isAddaOk);
        this.recharge.setEnabled(this.isAddaOk);
    }

    /**
     * Posts the phone with mark "UNIVERSAL" to the register-code endpoint. The progress dialog
     * shown first is closed in onFinished, which runs after success or error.
     */
    private void getMessage() {
        loadProgress("正在发送验证码。。。");
        RequestParams requestParams = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.REGISTER_CODE));
        requestParams.addParameter("mark", "UNIVERSAL");
        requestParams.addParameter("mobile", this.phone);
        x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                // The response carries the verification code, so its body is not logged
                LogUtils.d(SecuritySettingAvtivity.this.tag, "verification code response received");
                // The reply is parsed with AddAccountActivity's MessageCode class, not the nested
                // class below.
                AddAccountActivity.MessageCode mC = new Gson().fromJson(result, AddAccountActivity.MessageCode.class);
                if (mC.isState()) {
                    SecuritySettingAvtivity.this.showToast("验证码发送成功");
                    // The get-code button is disabled for the length of the countdown, so a second
                    // request cannot start a second timer.
                    SecuritySettingAvtivity.this.isclick = false;
                    SecuritySettingAvtivity.this.ischke();
                    // The timer starts with no delay, so the first tick runs at once and the first
                    // label shown is "119s".
                    SecuritySettingAvtivity.this.mTime = 120;
                    SecuritySettingAvtivity.this.timer = new Timer();
                    SecuritySettingAvtivity.this.timer.schedule(new TimerTask() {
                        public void run() {
                            // Runs on the timer's thread, so the label change is handed to
                            // mHandler instead of touching views here.
                            SecuritySettingAvtivity.this.mTime = SecuritySettingAvtivity.this.mTime - 1;
                            SecuritySettingAvtivity.this.mHandler.sendEmptyMessage(0);
                        }
                    }, 0, 1000);
                    // The stored code is checked only on the next edit of the code field; text
                    // typed before the reply arrived is not checked again automatically.
                    SecuritySettingAvtivity.this.mobile = mC.getCode();
                    return;
                }
                SecuritySettingAvtivity.this.showToast("发送验证码失败，请稍后再试");
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                // Prefixes the fixed string to the exception message.
                SecuritySettingAvtivity.this.showToast("2131755150" + ex.getMessage());
            }

            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            public void onFinished() {
                SecuritySettingAvtivity.this.dismissProgress();
            }
        });
    }

    /**
     * Created while the activity is constructed, so it handles messages on that thread's looper
     * and may touch views.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @RequiresApi(api = 21)
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                SecuritySettingAvtivity.this.getchecknum.setText(SecuritySettingAvtivity.this.mTime + "s");
                // Worked example: counting down from 120, the tick that brings mTime to 1 first
                // sets "1s" and then immediately replaces it with the get-code text. It then
                // cancels the timer and enables the button and the phone field again.
                if (SecuritySettingAvtivity.this.mTime < 2) {
                    SecuritySettingAvtivity.this.getchecknum.setText("获取验证码");
                    SecuritySettingAvtivity.this.timer.cancel();
                    SecuritySettingAvtivity.this.isclick = true;
                    SecuritySettingAvtivity.this.ischke();
                    SecuritySettingAvtivity.this.adda_phone.setFocusableInTouchMode(true);
                    SecuritySettingAvtivity.this.adda_phone.setFocusable(true);
                } else {
                    // The phone field cannot take focus during the countdown, so the number cannot
                    // change while a code is outstanding.
                    SecuritySettingAvtivity.this.adda_phone.setFocusable(false);
                    SecuritySettingAvtivity.this.adda_phone.setFocusableInTouchMode(false);
                }
            }
            return false;
        }
    });

    /**
     * Bean for a code-send reply: the code text and a success state.
     */
    public class MessageCode {
        private String code;
        private boolean state;

        public boolean isState() {
            return this.state;
        }

        public void setState(boolean state) {
            this.state = state;
        }

        public String getCode() {
            return this.code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
