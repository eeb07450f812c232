/*
 * Signs a user in, either with a typed name and password or through a QQ or WeChat authorization
 * run by UMShareAPI, then stores the session locally and opens MainActivity. Both paths end the
 * same way on state 1: saveUserInfo writes the returned key and customer id into the first
 * UserInfoTable row, then updateUserInfo fetches the profile with that key. When the profile
 * arrives, updateUserInfo copies it into UserDetailsTable and starts the main screen. A profile
 * state of -3 instead calls updateToken, which asks for a new key and, on states -1 or -2, calls
 * logout to wipe local session data and relaunch the app. The fields db, mac and name are set
 * earlier and read later by these asynchronous callbacks, so init must run before any button or
 * listener fires.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FriendsTable;
import com.xc.app.five_eight_four.db.GroupTable;
import com.xc.app.five_eight_four.db.UserDetailsTable;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.event.Logout;
import com.xc.app.five_eight_four.http.param.LoginParams;
import com.xc.app.five_eight_four.http.param.UpdateTokenParams;
import com.xc.app.five_eight_four.http.param.UserInfoParams;
import com.xc.app.five_eight_four.http.response.LoginResponse;
import com.xc.app.five_eight_four.http.response.UserInfoResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.util.CommonUtils;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.GetMac;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.StringUtils;

import io.rong.imkit.RongIM;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.et_userName_login)
	private EditText etName;
	@ViewInject(R.id.et_userPassword_login)
	private EditText etPassword;
	@ViewInject(R.id.iv_usericon) private ImageView ivUsericon;
	@ViewInject(R.id.iv_psdicon) private ImageView ivPsdicon;
	@ViewInject(R.id.tv_welcome) private TextView tvWelcome;
	@ViewInject(R.id.tv_xy) TextView tv_xy;
	@ViewInject(R.id.tv_user_agreement) TextView tv_user_agreement;
	@ViewInject(R.id.tv_register) private TextView tvRegister;

	/**
	 * Request codes matched in onRequestPermissionsResult; any other code is passed to the
	 * superclass there.
	 */
	private static final int REQUEST_READ_CONTACTS = 1;
	private static final int REQUEST_WRITE_CONTACTS = 2;
	private static final String TAG = "LoginActivity";
	public static final String ACCOUNT = "account";
	private UMShareAPI mShareAPI;
	/**
	 * Loaded from the "userInfo" preferences in init; login removes USER_PASSWORD, so after any
	 * typed login userPassword reads back as an empty string.
	 */
	private String userName, userPassword;
	/**
	 * name and password hold what was typed at the last login tap; name is also what saveUserInfo
	 * stores and what is handed to MainActivity, so a social login with nothing typed passes null.
	 * mac stays "" if GetMac throws in init.
	 */
	private String name,password,mac = "";
	private SharedPreferences sharedPreferences;
	/**
	 * Read once in init and sent only by the WeChat path; the QQ path passes the literal "1000"
	 * instead.
	 */
	private String clanId;
	/**
	 * Every table access in this class reads or writes the first row only, through
	 * selector(...).findFirst().
	 */
	private DbManager db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	/**
	 * Also called again from updateUserInfo on state -3, which re-reads the saved name into the
	 * field and recomputes mac.
	 */
	private void init() {
		tvWelcome.setText("欢迎来到" + getString(R.string.app_name));
		tvRegister.setText("新用户注册");
		db = DBUtils.getInstance().getDbManager();
		mShareAPI = UMShareAPI.get(this);
		clanId = getClanId();

		try {
			// Appending the current milliseconds makes the value differ per run, e.g. GetMac
			// returning "X" at 12345 ms gives "X12345"; if getMac throws, mac keeps its previous
			// value.
			mac = GetMac.getMac(this) + System.currentTimeMillis();
			LogUtils.d("TAG", "获取mac地址:" + GetMac.getMac(this));
		} catch (Exception e) {
			LogUtils.d("TAG", "获取mac地址错误");
		}

		sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);

		userName = sharedPreferences.getString("USER_NAME", "");
		userPassword = sharedPreferences.getString("USER_PASSWORD", "");

		etName.setText(userName);
		// Puts the cursor after the restored name instead of at position 0.
		etName.setSelection(etName.getText().length());
		// Swaps each field's icon between its focused and unfocused image.
		etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){//监听到的是获得焦点
					ivUsericon.setImageResource(R.mipmap.ic_yonghuming1);
				}else{//否则是失去焦点了
					ivUsericon.setImageResource(R.mipmap.ic_yonghuming0);
				}
			}
		});
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){//监听到的是获得焦点
					ivPsdicon.setImageResource(R.mipmap.ic_mima1);
				}else{//否则是失去焦点了
					ivPsdicon.setImageResource(R.mipmap.ic_mima);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Event({R.id.tv_xy})
	private void tv_xy(View view){
		Intent intent = new Intent(this,XieYiActivity.class);
		startActivity(intent);
	}
	@Event({R.id.tv_user_agreement})
	private void tv_user_agreement(View view){
		Intent intent = new Intent(this,BaseWebActivity.class);
		intent.putExtra(Settings.TAG_WEB_VIEW, 110);
		startActivity(intent);
	}
	@Event({R.id.tv_register})
	private void toRegister(View view){
		startActivity(new Intent(this, NewUserRegistActivity.class));
	}
	@Event({R.id.tv_forget_password})
	private void toForgetPassword(View view){
		startActivity(new Intent(this, ForgetPsdActivity.class));
	}
	@Event({R.id.bt_login_qq})
	private void loginQQ(View view){
		// Social login is blocked when the is_other_last_name resource marks this build as another
		// app.
		if(isOtherApp()){
			showToast(R.string.toast_function_not_open);
		}else {
			mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListenerQQ);
		}
	}

	/**
	 * The whole authorization map is sent as its toString() text in a single "param" value, with
	 * channel "QQ".
	 */
	private UMAuthListener umAuthListenerQQ = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			showToast("登录授权成功");
			LogUtils.d(tag, "onComplete: " + data.toString());
			// Dismissed by the callbacks of getTokenWithUmengLogin, whose onFinished always runs.
			loadProgress("","正在加载...");
  			getTokenWithUmengLogin(data.toString(), "QQ", mac,"1000");
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			showToast(" 登录授权失败");
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			showToast("取消登录授权");
		}
	};

	@Event({R.id.bt_login_webchat})
	private void loginWebchat(View view){
		if(isOtherApp()){
			showToast(R.string.toast_function_not_open);
		}else {
			mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListenerWeChat);
		}

	}
	/**
	 * Returns true only when the resource equals the exact text "true"; "false", any other text,
	 * or a different case such as "True" all give false.
	 */
	public boolean isOtherApp(){
			String isOtherLastName = getString(R.string.is_other_last_name);
			if(isOtherLastName.equals(true+"")){
				return true;
			}else if(isOtherLastName.equals(false+"")){
				return false;
			}
		return false;
	}

	private UMAuthListener umAuthListenerWeChat = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			showToast("登录授权成功");
			LogUtils.d(tag, "onComplete: " + data.toString());
			loadProgress("","正在加载...");

			// Unlike the QQ listener, passes the clanId field read in init.
			getTokenWithUmengLogin(data.toString(), "WECHAT", mac,clanId);
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			showToast("登录授权失败");
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			showToast("取消登录授权");
		}
	};

	@Event({R.id.bt_login})
	private void login(View view){
		loadProgress("","正在登录...");
		name = etName.getText().toString();
		password = etPassword.getText().toString();
		//保存用户名
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("USER_NAME", name);
		editor.remove("USER_PASSWORD");
		// commit() writes synchronously, so the read-back just after already sees the new value.
		editor.commit();
		String mPreferenceName = sharedPreferences.getString("USER_NAME", "");
		if(!TextUtils.isEmpty(mPreferenceName)){
			Log.i(TAG, "用户名保存成功，保存的用户名为：" + sharedPreferences.getString("USER_NAME", ""));
		}else {
			Log.i(TAG, "用户名保存失败");
		}

		// The request is skipped only when name, password and mac are all empty; if any one has
		// text the request is sent.
		if(TextUtils.isEmpty(name) && TextUtils.isEmpty(password) && TextUtils.isEmpty(mac)){
			showToast(R.string.ex_username_or_password_is_empty);
		}else{
			// Sends the typed name and password with mac and the literal "1000" as the last
			// argument.
			LoginParams params = new LoginParams(Settings.URL(Settings.MODULE_USER,Settings.LOGIN),name,password,mac,"1000");

			x.http().post(params, new CommonCallback<LoginResponse>() {
				@Override
				public void onSuccess(final LoginResponse response) {
					com.blankj.utilcode.util.LogUtils.d(  "登录后的数据"+response.toString());
					switch (response.getState()){
						case -2://联网失败
							dismissProgress();
							showToast(R.string.ex_connect_server);
							break;
						case -1://不存在的用户
							dismissProgress();
							showToast(R.string.ex_user_no_exist);
							break;
						case 0://账户被锁定
							dismissProgress();
							showToast("该用户已被锁定");
							break;
						case 1://登陆成功
							dismissProgress();
							showToast("登录成功");
							// The returned key is the session token reused by saveUserInfo and
							// updateUserInfo.
							String key = response.getKey();
							LogUtils.i(tag, "onSuccess: 已获取当前融云用户token");
							saveUserInfo(key, response.getCustomerId(),mac);
							// Only starts the profile request; the main screen opens later, from
							// that request's success callback.
							updateUserInfo(key);

							// 友盟统计
							MobclickAgent.onProfileSignIn(String.valueOf(response.getCustomerId()));
							// isLogin and isFirstLogin are written here in this callback, after
							// the profile request has been started.
							SpUtils.getInstance(LoginActivity.this).writeToSp("isLogin", true);
							if(response.isFirstLogin()){// 首次登陆
								SpUtils.getInstance(LoginActivity.this).writeToSp("isFirstLogin", true);

							}else{
								SpUtils.getInstance(LoginActivity.this).writeToSp("isFirstLogin", false);
							}
							break;
						case 2://密码错误
							dismissProgress();
							showToast(R.string.ex_username_or_password_error);
							break;
						case -10://非当前App的族谱成员
							dismissProgress();
							showToast("该用户不是当前App的族谱成员");
							break;
					}
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					dismissProgress();
					showToast(getString(R.string.ex_connection) + throwable.getMessage());
				}

				@Override
				public void onCancelled(CancelledException e) {

				}

				@Override
				public void onFinished() {

				}
			});
		}
	}

	/**
	 * Needs an existing row: findFirst returns null on an empty table and the next call would
	 * throw NullPointerException, which the DbException catch does not cover.
	 */
	private void saveUserInfo(String token, int customerId, String mac) {
		try {
			UserInfoTable table = db.selector(UserInfoTable.class).findFirst();
			table.setUserName(name);
			// Only the name is kept; the stored password is cleared to null.
			table.setPassword(null);
			table.setCustomerId(customerId);
			table.setLogin(true);
			table.setToken(token);
			table.setTime(StringUtils.getCurrentTime());
			table.setMac(mac);
			db.saveOrUpdate(table);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Performs the server-side half of social login as a GET and then follows the same save,
	 * profile and flag steps as the typed login.
	 */
	private void getTokenWithUmengLogin(String param, final String channel, final String mac,String clanId) {
		RequestParams requestParams = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.UMENG_LONGIN));
		requestParams.addParameter("param", param);
		requestParams.addParameter("channel", channel);
		requestParams.addParameter("mac", mac);
		// Sends "1000" under "clanId" and the live getClanId() value under "clan_Id", two separate
		// keys.
		requestParams.addParameter("clanId", "1000");
		requestParams.addParameter("clan_Id", getClanId());
		x.http().get(requestParams, new CommonCallback<LoginResponse>() {
			@Override
			public void onSuccess(LoginResponse userInfoResponse) {
				int state = userInfoResponse.getState();
				final String key = userInfoResponse.getKey();
				// States other than 0, -1 and 1 only reach onFinished, which closes the progress
				// dialog.
				switch (state){
					case 0:
						showToast(R.string.ex_connect_server);
						dismissProgress();
						break;
					case -1:
						showToast(R.string.ex_get_user_info_fail);
						dismissProgress();
						break;
					case 1:
						saveUserInfo(key, userInfoResponse.getCustomerId(),mac);
						updateUserInfo(key);
						SpUtils.getInstance(LoginActivity.this).writeToSp("isLogin", true);
						dismissProgress();
						// 友盟统计
						MobclickAgent.onProfileSignIn(channel, String.valueOf(userInfoResponse.getCustomerId()));
						if(userInfoResponse.isFirstLogin()){// 首次登陆
							SpUtils.getInstance(LoginActivity.this).writeToSp("isFirstLogin", true);
						}else{
							SpUtils.getInstance(LoginActivity.this).writeToSp("isFirstLogin", false);
						}

						break;

				}
			}

			@Override
			public void onFinished() {
				// Runs after success or error, so the progress dialog closes on every outcome,
				// including unlisted states.
				dismissProgress();
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				showToast(getString(R.string.ex_connection) + throwable.getMessage());

			}
		});


	}
	/**
	 * Fetches the profile for token; state -3 leads to updateToken and init with no navigation,
	 * and any other state is treated as a profile and saved.
	 */
	private void updateUserInfo(final String token) {
		UserInfoParams params = new UserInfoParams(Settings.URL(Settings.MODULE_USER,Settings.USER_INFO),token);

		x.http().get(params, new Callback.CommonCallback<UserInfoResponse>() {
			@Override
			public void onSuccess(UserInfoResponse userInfoResponse) {
				LogUtils.d(tag,"onSuccess:更新Token值  " + userInfoResponse.toString());
				if(userInfoResponse.getState() == -3){
					updateToken(token);
					init();
				}else{
					try {
						UserDetailsTable detailsTable = db.selector(UserDetailsTable.class).findFirst();
						// On an empty table an empty row is saved first and read back, so
						// saveOrUpdate below updates that row instead of inserting a second one.
						if(detailsTable == null){
							detailsTable = new UserDetailsTable();
							db.save(detailsTable);
							detailsTable = db.selector(UserDetailsTable.class).findFirst();
						}
						detailsTable.setEmail(userInfoResponse.getEmail());
						detailsTable.setGender(userInfoResponse.getGender());
						detailsTable.setMobile(userInfoResponse.getMobile());
						detailsTable.setName(userInfoResponse.getName());
						detailsTable.setPhoto(userInfoResponse.getPhoto());
						detailsTable.setQqNumber(userInfoResponse.getQqNumber());
						detailsTable.setRealName(userInfoResponse.getRealName());
						// The response state itself is stored on the profile row.
						detailsTable.setState(userInfoResponse.getState());
						detailsTable.setSites(userInfoResponse.getSites());
						detailsTable.setUserId(userInfoResponse.getId());
						detailsTable.setAddress(userInfoResponse.getAddress());
						detailsTable.setDescription(userInfoResponse.getDescription());
						detailsTable.setUserCode(userInfoResponse.getUserCode());
						db.saveOrUpdate(detailsTable);

						// Opened only after the profile row is saved; a DbException skips
						// navigation and leaves this screen showing.
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);//进入首页
						intent.putExtra(Settings.DATA,name);
						startActivity(intent);
						LoginActivity.this.finish();

					} catch (DbException e) {
						LogUtils.d(tag,"更新Token值失败=" + e.getMessage());
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				showToast(getString(R.string.ex_connection) + throwable.getMessage());
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Requests a replacement key for token; on state 1 it only updates the stored token and does
	 * not open the main screen.
	 */
	private void updateToken(String token) {
		try {
			mac = GetMac.getMac(mActivity) + System.currentTimeMillis();
			LogUtils.d("TAG", "获取mac地址:" + GetMac.getMac(mActivity));
		} catch (Exception e) {
			LogUtils.d("TAG", "获取mac地址错误");
		}

		// Compares mac with the ex_internet string resource; on a match no request is sent.
		if(mac.equals(getString(R.string.ex_internet))){
			return;
		}

		UpdateTokenParams params = new UpdateTokenParams(Settings.URL(Settings.MODULE_USER,Settings.UPDATE_TOKEN),token,mac);
		x.http().get(params, new Callback.CommonCallback<LoginResponse>() {
			@Override
			public void onSuccess(LoginResponse userInfoResponse) {
				// -2 shows a toast and logs out, -1 logs out without a message, 0 only shows a
				// toast, and 1 stores the new key; other states do nothing.
				switch (userInfoResponse.getState()){
					case -2:
						showToast(R.string.ex_token_check_fail);
						logout();
						break;
					case -1:
						logout();
						break;
					case 0:
						showToast(R.string.ex_connect_server);
						break;
					case 1:
						try {
							UserInfoTable userInfoTable = db.selector(UserInfoTable.class).findFirst();
							userInfoTable.setToken(userInfoResponse.getKey());
							// update() is used rather than saveOrUpdate, so a missing row is not
							// created here.
							db.update(userInfoTable);
						} catch (DbException e) {
							e.printStackTrace();
						}

						break;
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				showToast(getString(R.string.ex_connection) + throwable.getMessage());
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode){
			case REQUEST_READ_CONTACTS:
				// Each branch only logs or shows a toast; nothing else depends on the result.
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
					Log.i(TAG, "onRequestPermissionsResult: 已获取读取联系人权限");
				else
					showToast("请授予读取联系人权限");
				break;
			case REQUEST_WRITE_CONTACTS:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
					Log.i(TAG, "onRequestPermissionsResult: 已获取写入联系人权限");
				else
					showToast("请授予读取联系人权限");
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding is needed so the authorization started by doOauthVerify can deliver its
		// result to the QQ and WeChat listeners.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void logout() {
		RongIM.getInstance().logout();
		CommonUtils.getInstance(mActivity).loadingProgress("","正在退出...");
		try {
			// Deletes every row of both tables, not only the current user's.
			db.delete(GroupTable.class);//删除所有的群组数据
			db.delete(FriendsTable.class);//删除所有的好友数据
			SpUtils.getInstance(mActivity).writeToSp("isLogin", false);
			// Keeps the row but marks it logged out with an empty token, so the saved user name
			// survives.
			UserInfoTable infoTable = db.selector(UserInfoTable.class).findFirst();
			infoTable.setLogin(false);
			infoTable.setToken("");
			db.saveOrUpdate(infoTable);
			EventBus.getDefault().post(new Logout());

			// Restarts through the package's launch intent, with FLAG_ACTIVITY_CLEAR_TASK added,
			// instead of naming a screen.
			Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			CommonUtils.getInstance(mActivity).cancelProgress();
			JPushInterface.stopPush(mActivity);
			mActivity.finish();
		} catch (DbException e) {
			e.printStackTrace();
		}


	}
}
