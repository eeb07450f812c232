/*
 * Registers a new account with a phone number in three steps: getchecknum asks the server to text
 * a code, regist checks the form and calls checkcode to verify the code, and only a verified code
 * leads goRegister to post the account. A successful code request starts a 120-second countdown on
 * a Timer thread. Each tick is sent to mHandler so the button label is updated on the main thread,
 * and the button is re-enabled when the count reaches zero.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.RegisterCodeResponse;
import com.xc.app.five_eight_four.http.response.RegisterResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 方便快捷 自助注册
 */
@ContentView(R.layout.activity_newuserregist)
public class NewUserRegistActivity extends BaseActivity {
	@ViewInject(R.id.edt_phonenum)
	EditText mEdt_phonenum;
	@ViewInject(R.id.edt_checknum)
	EditText mEdt_checknum;
	@ViewInject(R.id.edt_password)
	EditText mEdt_password;
	@ViewInject(R.id.btn_getchecknum)
	Button mBtn_getchecknum;
	@ViewInject(R.id.edt_invitenum)
	EditText mEdt_invitenum;
	@ViewInject(R.id.tv_xy)
	TextView tv_xy;
	/**
	 * Values are read from the fields at click time and kept, because the request callbacks send
	 * these same values in the next step.
	 */
	String mPhonenum;
	String mChecknum;
	String mPassword;
	String mInvitenum;
	/**
	 * True while the countdown runs; getchecknum refuses to request another code until the Handler
	 * resets it at zero.
	 */
	boolean isclick = false;
	Timer timer;
	/**
	 * Seconds left in the countdown, decremented on the Timer thread and read on the main thread
	 * by mHandler.
	 */
	int mTime;
	String timeUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar("注册账号", true);
	}
	
	@Event(R.id.tv_xy)
	private void tv_xy(View view){
		// 跳转到协议界面
		startActivity(new Intent(this, XieYiActivity.class));
	}

	public void getchecknum(View view) {
		mPhonenum = mEdt_phonenum.getText().toString();
		if (TextUtils.isEmpty(mPhonenum)) {
			Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// During a countdown the click is rejected with the same message as an invalid number,
		// because isclick is checked in the same condition.
		if (!StringUtils.isPhoneNumber(mPhonenum)||isclick) {
			showToast("请输入正确的手机号");
			return;
		} else {
			getMessage();
		}

	}

	public void regist(View view) {
		mPhonenum = mEdt_phonenum.getText().toString();
		mChecknum = mEdt_checknum.getText().toString();
		mPassword = mEdt_password.getText().toString();
		mInvitenum = mEdt_invitenum.getText().toString();
		if (TextUtils.isEmpty(mChecknum) || TextUtils.isEmpty(mPassword)
				|| TextUtils.isEmpty(mPhonenum)) {
			showToast("手机号、验证码、密码不能为空");
			return;
		}
		if (!StringUtils.isPhoneNumber(mPhonenum)) {
			showToast("请输入正确的手机号");
			return;
		}
		// The length bounds are inclusive: 6 and 20 characters pass, while 5 or 21 show the toast.
		if (mPassword.length() < 6 || mPassword.length() > 20) {
			showToast("密码长度为6-20位字符");
			return;
		}
		// Registration is not posted here; it happens only from checkcode's success callback once
		// the server accepts the code.
		checkcode();
	}

	/**
	 * 获取短信验证码
	 */
	private void getMessage() {
		RequestParams params = new RequestParams(Settings.URL(
				Settings.MODULE_USER, Settings.REGISTER_CODE));
		params.addParameter("mark","REGISTER");
		params.addParameter("mobile", mPhonenum);
		x.http().get(params, new CommonCallback<RegisterCodeResponse>() {

			@Override
			public void onSuccess(RegisterCodeResponse result) {
				if (result.isState()) {
					showToast("验证码发送成功");
					isclick = true;
					mBtn_getchecknum.setClickable(false);
					// The task runs at once and then every 1000 ms, so the first tick already
					// shows 119s, and mTime reaches 0 after about 120 seconds.
					mTime = 120;
					timeUnit = "s";
					// An earlier timer is cancelled first so two tasks never decrement mTime at
					// the same time.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							mTime--;
							mHandler.sendEmptyMessage(0);
						}
					}, 0, 1000);
				} else {
					showToast( "发送验证码失败，请稍后再试");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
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

	/**
	 * 核准短信验证码
	 */
	private void checkcode() {
		RequestParams params = new RequestParams(Settings.URL(
				Settings.MODULE_USER, Settings.CHECK_CODE));
		params.addParameter("code", mChecknum);
		params.addParameter("regAccount", mPhonenum);
		x.http().get(params, new CommonCallback<RegisterCodeResponse>() {

			@Override
			public void onSuccess(RegisterCodeResponse result) {
				if (result.isState()) {
					goRegister();
				} else {
					showToast( "验证码错误，请填写正确后再试");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("网络连接错误："+ ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 注册申请
	 */
	private void goRegister() {
		RequestParams params = new RequestParams(Settings.URL(
				Settings.MODULE_USER, Settings.REGISTER));
		params.addParameter("username",mPhonenum);
		params.addParameter("password", mPassword);
		params.addParameter("confirmPassword", mPassword);
		params.addParameter("accountType", 1);
		// The invite code is sent only when the user typed one.
		if (!TextUtils.isEmpty(mInvitenum)) {
			params.addParameter("referenceNumber", mInvitenum);
		}
		x.http().post(params, new CommonCallback<RegisterResponse>() {

			@Override
			public void onSuccess(RegisterResponse result) {
				// State 1 finishes the activity, states 0, -1 and -2 show their own messages, and
				// any other value shows nothing.
				int state = result.getState();
				if (state == 1) {
					showToast( "注册成功，请登录");
					finish();
				} else if (state == 0) {
					showToast( "用户名已存在");
				} else if (state == -1) {
					showToast( "用户两次输入的密码不一致");
				} else if (state == -2) {
					showToast( R.string.ex_connect_server);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("网络连接错误："+ ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
	
	/**
	 * Created with the activity on the main thread, so messages from the Timer thread are handled
	 * there; each message 0 shows, for example, mTime 45 as "45s", and at 0 it restores the label,
	 * stops the timer and re-enables the button.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what==0) {
				mBtn_getchecknum.setText(mTime+timeUnit);
				if (mTime==0) {
					mBtn_getchecknum.setText("获取验证码");
					timer.cancel();
					isclick=false;
					mBtn_getchecknum.setClickable(true);
				}
			}
			return false;
		}
	});
}
