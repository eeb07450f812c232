/*
 * Sends a friend request carrying a user-written verification message to one target user. The
 * target comes from one of two intent shapes: with the "IsFromQRCode" flag set, photo, nickname
 * and uid are separate extras; otherwise a parcelable SearchResult under "ResultDetails" supplies
 * them. In both cases init fills the header and getUserInfo fetches the target's user code for
 * display. Pressing send calls addFriend with the current user id, shows progress and disables the
 * button. A failed response re-enables the button; a success posts an "addApplyList" event and
 * finishes.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.param.AddFriendParams;
import com.xc.app.five_eight_four.http.response.RegisterCodeResponse;
import com.xc.app.five_eight_four.http.response.StrangerResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.SearchResult;
import com.xc.app.five_eight_four.util.DBUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发送验证消息界面
 */
@ContentView(R.layout.activity_send_verification)
public class SendVerificationActivity extends BaseActivity {

    private static final String TAG = "SendVerificationActivit";

    /**
     * Filled only on the non-QR path; toSend reads its user id only when isFromQR is false.
     */
    private SearchResult result;

    @Event(R.id.btn_send)
    private void toSend(View view) {
        String msg = etContent.getText().toString();
        int userId = DBUtils.getInstance().getUserId();


        // Mirrors the branch in init: targetId is set from the intent only in QR mode, and result
        // only outside it.
        if (isFromQR) {
            addFriend(userId, String.valueOf(targetId), msg);
        } else {
            addFriend(userId, String.valueOf(result.getUserId()), msg);
        }

        // The button stays disabled to block duplicate requests until a failure re-enables it;
        // onFinished dismisses this progress after success, error or cancel alike.
        loadProgress("正在发送请求...");
        send.setClickable(false);
    }

    @ViewInject(R.id.iv_head_image)
    private ImageView ivHeadImage;

    @ViewInject(R.id.tv_nickname)
    private TextView tvNickname;

    @ViewInject(R.id.tv_user_id)
    private TextView tvUserId;

    @ViewInject(R.id.et_content)
    private EditText etContent;

    @ViewInject(R.id.btn_send)
    Button send;

    /**
     * 是否从二维码获取好友信息
     */
    private boolean isFromQR;

    /**
     * Target user id from the "uid" extra; it is 0 when the extra is absent.
     */
    private int targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("添加好友");
        isFromQR = getIntent().getBooleanExtra("IsFromQRCode", false);

        if (isFromQR) {
            String uri = getIntent().getStringExtra("photo");
            x.image().bind(ivHeadImage, uri);

            String name = getIntent().getStringExtra("nickName");
            tvNickname.setText(name);

            targetId = getIntent().getIntExtra("uid", 0);

            getUserInfo(targetId);

        } else {
            result = getIntent().getExtras().getParcelable("ResultDetails");

            String uri = result.getPhoto();//获取头像链接
            x.image().bind(ivHeadImage, uri);

            String name = result.getNickname();//获取昵称
            tvNickname.setText(name);

            getUserInfo(result.getUserId());
        }
    }

    /**
     * 获取陌生人信息
     */
    private void getUserInfo(int userId) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER,
                Settings.FINDUSERNAME));
        params.addParameter("accountId", userId);


        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The raw response string is parsed here with Gson instead of through a typed
                // callback.
                StrangerResponse response = new Gson().fromJson(result, StrangerResponse.class);
                String userId = response.getUserCode();
                // The user-code label is only updated when the server returns one; otherwise it
                // keeps its layout text.
                if (userId != null) {
                    tvUserId.setText("用户号:" + userId);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is only logged, so the screen stays usable without the user code.
                Log.e(TAG, "陌生人详情错误日志>>" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void addFriend(int userId, String friendId, String content) {
        AddFriendParams params = new AddFriendParams(Settings.URL(Settings.MODULE_CHAT, Settings.ADD_FRIEND), userId, friendId, content); //请求地址
        // The clan id from a string resource is sent in addition to the fields AddFriendParams
        // carries.
        params.addParameter("clan_id", getString(R.string.clan_id));

        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse entity) {
                boolean state = entity.isState();
                if (state) {
                    showToast("发送验证消息成功");
                    // Posts the plain string "addApplyList" on the default EventBus so subscribers
                    // taking String events can react before this screen closes.
                    EventBus.getDefault().post("addApplyList");
                    finish();
                } else {
                    showToast("发送验证消息失败，请稍后再试");
                    send.setClickable(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_connect_server) + ex.getMessage());
                send.setClickable(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }
}
