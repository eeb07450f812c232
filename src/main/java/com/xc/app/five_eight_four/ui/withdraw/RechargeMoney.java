/*
 * Collects a top-up amount and a payment type, opens a web page that submits the top-up, then
 * waits for an EventBus string reporting the result. A TextWatcher keeps the money field in step
 * with the input box and enables the button only while it holds text, while select is set to 1 or
 * 2 by the two option views. On "RechargeMoneyOk" the same money is posted to addSurplus.do with
 * an MD5 signature, and the screen closes once that succeeds. On "RechargeMoneyNo" it closes at
 * once. Registration in onCreate and unregistration in onDestroy bound when the result can be
 * received.
 */
package com.xc.app.five_eight_four.ui.withdraw;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.EditInputFilter;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.MD5Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_recharge_money)
public class RechargeMoney extends BaseActivity {
    @ViewInject(R.id.recharge_edit)
    private EditText moneyText;
    @ViewInject(R.id.rechargeWX)
    private TextView rechargeWX;
    @ViewInject(R.id.rechargeZFB)
    private TextView rechargeZFB;
    @ViewInject(R.id.recharge_btn)
    private Button rechargeBtn;

    /**
     * Last text seen in the amount box. Both the button click and finishit read it, so the amount
     * credited is whatever the box held when the result event arrived.
     */
    String money;
    /**
     * 1 after a click on rechargeWX, 2 after a click on rechargeZFB, and 1 if neither is clicked.
     * Sent as the type query parameter.
     */
    int select = 1;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so finishit only hears results while this
        // screen exists.
        EventBus.getDefault().register(this);
        initActionBar("充值", true);

        //默认按钮禁用
        ischke(false);
        //设置充值按钮的点击事件
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty amount does nothing, a second guard besides the disabled button.
                if (!(money == null || money.isEmpty())) {
                    // Values are concatenated as they stand. For example, money "100" with select
                    // 2 ends the URL with "&money=100&body=充值&type=2".
                    String web = Settings.HOST_SUBMIT + "cn_xc_wallet/Record/topUp.do" + "?token=" +
                            DBUtils.getInstance().getToken() + "&money=" + money + "&body=充值&type=" + select;
                    Intent intent = new Intent(mActivity, BaseWebActivity.class);
                    intent.putExtra(Settings.TAG_WEB_VIEW, 257);
                    intent.putExtra("WEB_SHOW_RECHAREG", web);
                    startActivity(intent);
                }
            }
        });
        //微信选项的监听
        rechargeWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeWX.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.wx), null, null);
                rechargeZFB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.zfb_gray), null, null);
                select = 1;
            }
        });
        //支付宝选项的监听
        rechargeZFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeZFB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.zfb), null, null);
                rechargeWX.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.wx_gray), null, null);
                select = 2;
            }
        });
        //输入框金额过滤设置
        EditInputFilter.MAX_VALUE = 2000;
        EditInputFilter filter = new EditInputFilter();
        InputFilter[] filters = {filter};
        moneyText.setFilters(filters);

        moneyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                money = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                money = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Deleting the last digit leaves "", which disables the
                // button, and typing any character enables it again.
                if (money == null || money.isEmpty()) {
                    ischke(false);
                } else {
                    ischke(true);
                }
            }
        });

    }

    //设置充值按钮的状态
    private void ischke(boolean r) {
        // Clickable, selected and enabled always change together, so the button's selected look
        // matches whether it responds.
        rechargeBtn.setClickable(r);
        rechargeBtn.setSelected(r);
        rechargeBtn.setEnabled(r);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishit(String str) {
        // Only these two strings are acted on, and any other String event is ignored.
        if ("RechargeMoneyOk".equals(str)) {
            RequestParams params = new RequestParams(Settings.HOST + "cn_xc_wallet/customer/addSurplus.do");
            params.addParameter("money", this.money);
            // The signature is MD5 over "accountId=" + id + "money=" + amount with no separator.
            // For example, id 7 and money 50 hash "accountId=7money=50". The field order and
            // format here must stay as they are.
            String e = MD5Utils.md5("accountId=" + DBUtils.getInstance().getUserId() + "money=" + this.money);
            params.addParameter("encipher", e);
            params.addParameter("accountId", DBUtils.getInstance().getUserId());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The screen closes only after the server accepts the credit. On error it
                    // stays open and shows the message as a toast.
                    finish();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtils.d(tag, ex.getMessage());
                    showToast(getString(R.string.ex_connect_server) + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    dismissProgress();
                }
            });


        } else if ("RechargeMoneyNo".equals(str)) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
