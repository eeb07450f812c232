/*
 * Resets a password by phone in three server calls. getchecknum asks for an SMS code, commit
 * checks the inputs and starts checkcode, and only a verified code leads to resetPassword. A
 * successful code request starts a 120-second countdown. A Timer task lowers mTime once a second
 * and messages mHandler, which writes the count on the button and turns the button back on at
 * zero. Until then, isclick and the disabled button block further code requests. getchecknum and
 * commit are public and take a View, the signature used by XML onClick handlers.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.RegisterCodeResponse;
import com.xc.app.five_eight_four.http.response.StateNumberResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_forgetpsd)
public class ForgetPsdActivity extends BaseActivity {
    @ViewInject(R.id.edt_password)
    EditText mEdt_password;
    @ViewInject(R.id.edt_phonenum)
    EditText mEdt_phonenum;
    @ViewInject(R.id.edt_checknum)
    EditText mEdt_checknum;
    @ViewInject(R.id.btn_getchecknum)
    Button mBtn_getchecknum;
    /**
     * Seconds left in the countdown. A successful send sets it to 120, and the Timer thread
     * decrements it.
     */
    int mTime;
    /**
     * Suffix shown after the count, set to "s" when the countdown starts.
     */
    String unit;
    String mPhonenum;
    String mChecknum;
    String mPassword;
    Timer timer;
    /**
     * True while a countdown runs; getchecknum refuses to send while it is set.
     */
    boolean isclick=false;
    /**
     * The Handler is created with the activity, on the main thread, so handleMessage runs there
     * and the Timer's background thread can update the button through it.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With mTime at 119 the button reads "119s". At zero that text is replaced
                    // straight away by the prompt.
                    mBtn_getchecknum.setText(mTime + unit);
                    // Reaching zero cancels the timer, clears isclick and makes the button
                    // clickable again, so a new code can be requested.
                    if (mTime == 0) {
                        mBtn_getchecknum.setText("获取验证码");
                        timer.cancel();
                        isclick=false;
                        mBtn_getchecknum.setClickable(true);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("找回密码", true);
    }



//    1、获取验证码
    public void getchecknum(View view) {
        mPhonenum = mEdt_phonenum.getText().toString();
        if (TextUtils.isEmpty(mPhonenum)) {
            Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (!StringUtils.isPhoneNumber(mPhonenum)||isclick) {
            showToast("请输入正确的手机号");
            return;
        }
        getMessage();
    }

//    2、提交按钮
    public void commit(View view) {
        mPhonenum = mEdt_phonenum.getText().toString();
        mChecknum = mEdt_checknum.getText().toString();
        mPassword = mEdt_password.getText().toString();
        if (TextUtils.isEmpty(mChecknum) || TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(mPhonenum)) {
            showToast("手机号、验证码、新密码不能为空");
            return;
        } else if (!StringUtils.isPhoneNumber(mPhonenum)) {
            showToast("请输入正确的手机号");
            return;
        } else if (mPassword.length() < 6 || mPassword.length() > 20) {
            showToast("密码长度为6-20位字符");
            return;
        }
        // commit only starts the code check; the password is reset only after the server accepts
        // the code.
        checkcode();
    }

    private void getMessage() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.REGISTER_CODE));
        params.addParameter("mark","MDYPASSWORD");
        params.addParameter("mobile", mPhonenum);
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {

            @Override
            public void onSuccess(RegisterCodeResponse result) {
                if (result.isState()) {
                    showToast("验证码发送成功");
                    isclick=true;
                    mBtn_getchecknum.setClickable(false);
                    mTime=120;
                    unit="s";
                    // Cancelling any earlier timer before making a new one keeps a single
                    // countdown ticking.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The schedule call with delay 0 and period 1000 runs the task at once and
                    // then every second on the Timer's own thread. The first tick shows 119, and
                    // the count reaches 0 after about 120 seconds.
                    timer = new Timer();
                    //自动减一
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mTime--;
                            mHandler.sendEmptyMessage(0);
                        }
                    }, 0,1000);
                } else {
                    showToast("发送验证码失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
    private void checkcode() {
        RequestParams requestParams = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.CHECK_CODE));
        requestParams.addParameter("code", mChecknum);
        // The code is checked against the phone number, sent as regAccount.
        requestParams.addParameter("regAccount", mPhonenum);
        x.http().get(requestParams, new Callback.CommonCallback<RegisterCodeResponse>() {

            @Override
            public void onSuccess(RegisterCodeResponse response) {
                if (response.isState()) {
                    // The reset request goes out only when the server confirms the code.
                    resetPassword();
                } else {
                    showToast("验证码错误，请填写正确后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络连接错误："+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
//重置密码
    private void resetPassword() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.RESET_PASSWORD));
        params.addParameter("username", mPhonenum);
        params.addParameter("password", mPassword);
        // The screen has a single password field, so the same text is sent as both password and
        // confirmPassword.
        params.addParameter("confirmPassword", mPassword);
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {

            @Override
            public void onSuccess(StateNumberResponse result) {
                // The state decides the outcome: 1 means success and closes the screen; 0, -1 and
                // -2 show their messages; -3 shows the connection-error string. Any other value
                // shows nothing.
                switch (result.getState()) {
                    case 1:
                        showToast("重置密码成功，请使用新密码登录");
                        finish();
                        break;
                    case 0:
                        showToast("两次输入的密码不一致");
                        break;
                    case -1:
                        showToast("该用户不存在");
                        break;
                    case -2:
                        showToast("新密码和旧密码一致，请重新设置");
                        break;
                    case -3:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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


}
