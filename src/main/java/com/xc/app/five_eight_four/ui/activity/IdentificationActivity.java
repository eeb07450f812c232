/*
 * Binds a phone number to the logged-in user through a chain of server calls: checkIfBind, then
 * sendMsgCode, then checkCode, then bindPhone. The get-code button checks that the number is
 * non-empty and passes PhoneFormatCheckUtils.isChinaPhoneLegal. After that, checkIfBind asks the
 * server whether the number is already bound, and only state "0" leads to an SMS code being sent.
 * The confirm button checks that both fields are non-empty, then verifies the trimmed code. When
 * the code is valid, bindPhone posts the number with the userId from DBUtils and finishes the
 * screen on state "1". After a code is sent the get-code button is disabled and turned gray, and
 * it is enabled again only when binding fails.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.RegisterCodeResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.RequestStateString;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.PhoneFormatCheckUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description：绑定手机号
 */

@ContentView(R.layout.activity_identification)
public class IdentificationActivity extends BaseActivity
{
    @ViewInject(R.id.activity_identify_get_code_btn)
    private Button get_code_btn;         //发送验证码按钮
    @ViewInject(R.id.activity_identify_confirm_btn)
    private Button confirm_btn;          //确认按钮
    private Context mContext;

    @ViewInject(R.id.activity_identify_phone_et)
    private EditText phone_et;
    @ViewInject(R.id.activity_identify_code_et)
    private EditText identify_code_et;

    /**
     * Tag used for the Log.e calls when a response body is null or empty.
     */
    private static final String TAG = "IdentificationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        initActionBar("绑定手机号");
        initListener();
    }

    private void initListener()
    {
        get_code_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String phoneNumber = phone_et.getText().toString();
                // Emptiness is checked first so the user gets a specific message before the format
                // check runs.
                if (phoneNumber.isEmpty())
                {
                    showToast("请填写手机号码！");
                    return;
                }
                if (PhoneFormatCheckUtils.isChinaPhoneLegal(phoneNumber))
                {
                    checkIfBind(phoneNumber);
                }
                else
                {
                    showToast("请填写正确的手机号码！");
                }
            }
        });

        // The confirm button checks only that both fields are non-empty. Whether the code is
        // correct is left to the CHECK_CODE request.
        confirm_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (phone_et.getText().toString().isEmpty())
                {
                    showToast("请填写手机号码！");
                    return;
                }
                if (identify_code_et.getText().toString().isEmpty())
                {
                    showToast("请填写验证码！");
                    return;
                }
                checkCode(phone_et.getText().toString().trim(), identify_code_et.getText().toString().trim());
            }
        });
    }

    private void checkIfBind(final String phoneNumber)
    {
        // The response is parsed as RequestStateString. State "0" goes on to send the SMS code and
        // state "1" means the number is already bound.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.CHECK_IF_BIND_PHONE));
        params.addParameter("bindingMobile", phoneNumber);
        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                if (result != null && !result.isEmpty())
                {
                    RequestStateString stateString = JSON.parseObject(result, RequestStateString.class);
                    String state = stateString.getState();
                    // Any state other than "0" or "1" falls through the switch without a message.
                    switch (state)
                    {
                        case "0":
                            sendMsgCode(phoneNumber);
                            break;
                        case "1":
                            showToast("该手机号已被绑定，请更换手机号后重新绑定！");
                            break;
                    }
                } else
                {
                    Log.e(TAG, "onSuccess: checkIfBind() result is null or empty!");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                toastRequestError();
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });

    }

    //发送验证码
    private void sendMsgCode(String phoneNumber)
    {
        // The progress dialog is closed in onFinished, so it goes away after success, error or
        // cancel alike.
        loadProgress("发送验证码中...");
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.REGISTER_CODE));
        params.addParameter("mark", "UNIVERSAL");
        params.addParameter("mobile", phoneNumber);
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>()
        {
            @Override
            public void onSuccess(RegisterCodeResponse codeResponse)
            {
                boolean state = codeResponse.isState();
                if (state)
                {
                    showToast("验证码已发送,请注意查收！");
                    // Disabling the button prevents another code request while binding is pending.
                    // It stays disabled until bindPhone gets state "-1" or an error, and a wrong
                    // code in checkCode does not enable it again.
                    get_code_btn.setClickable(false);
                    // Context.getDrawable(int) needs API 21, so older devices keep the old
                    // background and only the clickable flag changes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        get_code_btn.setBackground(getDrawable(R.drawable.shape_gray_round_btn_bg));
                } else
                {
                    showToast("发送验证码失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                toastRequestError();
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {
                dismissProgress();
            }
        });
    }

    //验证验证码
    private void checkCode(final String phoneNumber, String code)
    {
        // This progress dialog is not closed in onFinished. On a valid code it stays up through
        // bindPhone, whose onFinished closes it, while the failure paths close it themselves.
        loadProgress("提交绑定...");
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.CHECK_CODE));
        params.addParameter("code", code);
        params.addParameter("regAccount", phoneNumber);
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>()
        {
            @Override
            public void onSuccess(RegisterCodeResponse response)
            {
                boolean state = response.isState();
                if (state)
                {
                    // The phone number passed here is the trimmed value captured when confirm was
                    // pressed.
                    bindPhone(phoneNumber);
                } else
                {
                    dismissProgress();
                    showToast("验证码错误，请填写正确后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                dismissProgress();
                toastRequestError();
                ex.printStackTrace();

            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });

    }

    /**
     * Posts the number together with the current userId. State "-1" enables the get-code button
     * again so the user can retry, and state "1" closes the screen. Any other state only closes
     * the progress dialog in onFinished.
     */
    private void bindPhone(String phoneNumber)
    {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.BIND_PHONE));
        params.addParameter("bindingMobile", phoneNumber);
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                if (result != null && !result.isEmpty())
                {
                    RequestStateString stateString = JSON.parseObject(result, RequestStateString.class);
                    String state = stateString.getState();
                    switch (state)
                    {
                        case "-1":
                            showToast("服务器异常！");
                            get_code_btn.setClickable(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                get_code_btn.setBackground(getDrawable(R.drawable.shape_blue_round_btn_bg));
                            break;
                        case "1":
                            showToast("绑定成功！");
                            finish();
                            break;
                    }
                } else
                {
                    Log.e(TAG, "onSuccess: checkIfBind() result is null or empty!");
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                toastRequestError();
                ex.printStackTrace();
                // A failed request also enables the get-code button again and restores the blue
                // background on API 21 and above.
                get_code_btn.setClickable(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    get_code_btn.setBackground(getDrawable(R.drawable.shape_blue_round_btn_bg));
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {
                dismissProgress();
            }
        });
    }
}
