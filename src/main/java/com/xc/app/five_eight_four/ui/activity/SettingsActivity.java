/*
 * Settings screen that loads the user's bound phone from the server, routes each row to another
 * screen, changes the password and logs out. initData runs in onCreate and again in every
 * onResume, so the phone label and the ifBind flag refresh after returning from the bind or
 * identification screens. The identity row's click reads that flag to pick where to go. The
 * password dialog checks its input locally before changePassword posts it, and a successful change
 * ends in logOut. logOut clears the local group and friend tables, marks the stored user as logged
 * out, posts a Logout event and starts the app's launch activity.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FriendsTable;
import com.xc.app.five_eight_four.db.GroupTable;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.event.Logout;
import com.xc.app.five_eight_four.http.param.ChangePasswordParams;
import com.xc.app.five_eight_four.http.response.StateNumberResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.GetBindPhoneResult;
import com.xc.app.five_eight_four.util.CommonUtils;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置界面
 */
@ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {
    private static final String TAG = "SettingsActivity";

    @ViewInject(R.id.activity_settings_identify_ll)
    private RelativeLayout identify_ll;//身份认证的布局

    @ViewInject(R.id.activity_settings_logout_btn)
    private Button logout_btn;//退出的按钮

    @ViewInject(R.id.activity_settings_private_ll)
    private LinearLayout private_ll;//隐私设置的布局

    @ViewInject(R.id.activity_settings_about_ll)
    private LinearLayout about_ll;//关于zutong的布局

    /**
     * Shows either "未认证" or the phone text returned by the server; the identity row passes this
     * text on as the "phone" extra.
     */
    @ViewInject(R.id.activity_settings_bind_phone_tv)
    private TextView bind_phone_tv;

    @ViewInject(R.id.activity_settings_show_style_ll)
    private LinearLayout show_style_ll;

    @ViewInject(R.id.activity_settings_lock_iv)
    private ImageView lock_iv;

    @ViewInject(R.id.activity_settings_password_ll)
    private LinearLayout password_ll;

    @ViewInject(R.id.activity_choose_clan_ll)
    private LinearLayout activity_choose_clan_ll;

    private Context mContext;

    /**
     * Set only by initData's response; it stays false until a response arrives, so an early tap
     * goes to the identification screen.
     */
    private boolean ifBind = false;

    /**
     * Local xUtils database taken once in onCreate; logOut uses it to delete and update tables.
     */
    private DbManager db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar("设置", true);
        //上下文
        mContext = this;
        db = DBUtils.getInstance().getDbManager();

        // onResume also runs right after onCreate, so the bound-phone request is sent twice when
        // the screen first appears.
        initData();
        initListener();


    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        //获取绑定的手机号
        RequestParams requestParams = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.GET_BINDED_PHONE));
        requestParams.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null or empty body is only logged, and the label and flag keep their previous
                // values.
                if (result != null && !result.isEmpty()) {
                    GetBindPhoneResult resultObject =
                            JSON.parseObject(result, GetBindPhoneResult.class);
                    // The server signals "no binding" by ending the result text with "未绑定"; any
                    // other text is treated as the phone number itself and shown as is.
                    if (resultObject.getResult().endsWith("未绑定")) {
                        ifBind = false;
                        bind_phone_tv.setText("未认证");
                    } else {
                        ifBind = true;
                        bind_phone_tv.setText(resultObject.getResult());
                    }
                } else {
                    Log.e(TAG, "onSuccess: checkIfBind() result is null or empty!");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toastRequestError();
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initListener() {

        identify_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A bound user goes to change the phone number; an unbound one goes to
                // identification.
                if (ifBind) {
                    Intent intent = new Intent(mContext, ChangeBindPhoneActivity.class);
                    intent.putExtra("phone", bind_phone_tv.getText().toString());
                    startActivity(intent);
                } else {
                    JumpToActivity(mContext, IdentificationActivity.class);
                }
            }
        });
        private_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivity(mContext, SecrecySettingsActivity.class);
            }
        });
        password_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog();
            }
        });
        about_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivity(mContext, AboutZutongActivity.class);
            }
        });
        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });

        show_style_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivity(mContext, ChooseShowStyleActivity.class);
            }
        });

        activity_choose_clan_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the clan picker with "from" set to "set_clan" and closes settings, so
                // going back from the picker does not return here.
                Intent intent = new Intent(mContext, FirstNamePickActivity.class);
                intent.putExtra("from", "set_clan");
                startActivity(intent);
                finish();
            }
        });
    }

    private void showChangePasswordDialog() {
        // A null root is passed because the view is handed to the dialog, which supplies its own
        // container.
        @SuppressLint("InflateParams") final View view = getLayoutInflater().inflate(R.layout
                .dialog_change_password, null);
        final EditText etOldPassword = view.findViewById(R.id.et_old_password);
        final EditText etNewPassword = view.findViewById(R.id.et_new_password);
        final EditText etConfirmPassword = view.findViewById(R.id.et_confirm_password);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("密码修改")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String oldPSW = etOldPassword.getText().toString();
                        String newPSW = etNewPassword.getText().toString();
                        String confirmPSW = etConfirmPassword.getText().toString();

                        // All three fields are required. AlertDialog buttons dismiss the dialog by
                        // default, so after a validation toast the user has to reopen it.
                        if (TextUtils.isEmpty(oldPSW) || TextUtils.isEmpty(newPSW) || TextUtils.isEmpty
                                (confirmPSW)) {
                            showToast(R.string.toast_content_cannot_null);
                            return;
                        }
                        if (!newPSW.equals(confirmPSW)) {
                            showToast("两次输入的密码不一致，请重新输入");
                            return;
                        }
                        // The confirmation is sent as well as the new password; the server reports
                        // a mismatch as state 0.
                        changePassword(oldPSW, newPSW, confirmPSW);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    private void changePassword(String oldPassword, String newPassword, String confirmPassword) {
        // The locally stored account name identifies whose password is changed.
        String username = DBUtils.getInstance().getUserAccount();
        ChangePasswordParams params = new ChangePasswordParams(Settings.URL(Settings.MODULE_USER,
                Settings.CHANGE_PASSWORD), oldPassword, username, newPassword, confirmPassword);
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse stateNumberResponse) {
                // State -3 is a server error, -2 means the new password equals the old one, -1
                // means the old password is wrong, 0 means the two entries differ, 1 is success
                // and logs out so the user signs in again, and 2 means the user does not exist.
                // Any other state shows nothing.
                switch (stateNumberResponse.getState()) {
                    case -3:
                        showToast(R.string.ex_connect_server);
                        break;
                    case -2:
                        showToast("新密码和旧密码一致，请输入新的密码");
                        break;
                    case -1:
                        showToast("原密码不正确，请使用找回密码功能");
                        break;
                    case 0:
                        showToast("用户输入的两次密码不一致");
                        break;
                    case 1:
                        showToast("修改密码成功，请使用新密码登录");
                        logOut();
                        break;
                    case 2:
                        showToast(R.string.ex_user_no_exist);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toastRequestError();
                ex.printStackTrace();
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
     * 用户注销
     */
    private void logOut() {
        // The IM session is ended first, outside the try, so it runs even if the database steps
        // below fail.
        RongIM.getInstance().logout();
        CommonUtils.getInstance(SettingsActivity.this).loadingProgress
                ("", "正在退出...");
        try {
            // All rows of the group and friend tables are removed, so the next account starts with
            // no cached contacts.
            db.delete(GroupTable.class);
            db.delete(FriendsTable.class);
            SpUtils.getInstance(SettingsActivity.this).writeToSp("isLogin", false);
            // The first UserInfoTable row is treated as the current user; its login flag and token
            // are cleared but the row itself is kept.
            UserInfoTable user = db.selector(UserInfoTable.class).findFirst();
            user.setLogin(false);
            user.setToken("");
            db.saveOrUpdate(user);
            // Lets other components subscribed to Logout react before the app is relaunched.
            EventBus.getDefault().post(new Logout());
            // Starts the app's launcher entry with the clear-task flag added, so login begins from
            // the app's entry point.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            CommonUtils.getInstance(SettingsActivity.this).cancelProgress();
            // Stops JPush so this device no longer receives pushes after logout.
            JPushInterface.stopPush(SettingsActivity.this);//注销之后,取消极光推送
            finish();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
