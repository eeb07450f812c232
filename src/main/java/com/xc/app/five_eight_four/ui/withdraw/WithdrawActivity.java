/*
 * Lets the user withdraw part of a balance, passed in by the launching screen, to a bound payout
 * account. It checks each typed amount and shows a fee before it allows submission. onResume
 * fetches the user's accounts into msgAccount, which decides what the account row shows and where
 * tapping it leads. The text watcher validates the amount held in charS and sets isSub, and ischke
 * copies isSub onto the submit button. Submitting first asks the server for the security state and
 * opens a security screen for result. Only when that screen returns result code 200 does getMoney
 * post the order for charS to the first loaded account.
 */
package com.xc.app.five_eight_four.ui.withdraw;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.withdraw.setting.SecuritySettingAvtivity;
import com.xc.app.five_eight_four.ui.withdraw.setting.SecuritySettingPwdAvtivity;
import com.xc.app.five_eight_four.ui.withdraw.setting.SecuritySettingResponse;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_withdraw)
public class WithdrawActivity extends BaseActivity {
    @ViewInject(R.id.withdrawr_all_show)
    private TextView withdrawr_all_show;
    @ViewInject(R.id.withdrawr_all_butn)
    private TextView withdrawr_all_butn;
    @ViewInject(R.id.withdrawr_account)
    private TextView withdrawr_account;
    @ViewInject(R.id.withdrawr_account2)
    private ImageView withdrawr_account2;
    @ViewInject(R.id.withdrawr_btn)
    private Button withdrawr_btn;
    @ViewInject(R.id.withdrawr_edit)
    private EditText withdrawr_edit;
    /**
     * Balance as passed in the "withdraw" extra; it is kept as text and parsed again on each edit
     * to compare against the typed amount.
     */
    private String withdrawMoney;

    /**
     * Latest account list from getAccount. It is null until the first response arrives, and the
     * account row click, the watcher and getMoney all read it.
     */
    private getAccount msgAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("提现", true);
        withdrawMoney = getIntent().getStringExtra("withdraw");
        withdrawr_all_show.setText("当前提现余额" + withdrawMoney + "元");
        // isSub is still false here, so the submit button starts disabled.
        ischke();
        // Limits typing to amounts with at most two decimals; see InputMoney.
        withdrawr_edit.setFilters(new InputFilter[]{new InputMoney()});
        findViewById(R.id.withdrawGth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WithdrawGZActivity.class);
                startActivity(intent);


            }
        });
        //注册事件
        withdrawr_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //编辑支付宝号
                if (msgAccount != null && msgAccount.getMsg() != null && msgAccount.getMsg().size() > 0) {
                    // With at least one account loaded, the whole response is handed over as JSON
                    // for editing. Otherwise, including before the first load finishes, the add
                    // screen opens.
                    Intent intent = new Intent(mActivity, EditAccountActivity.class);
                    intent.putExtra("EditAccount", new Gson().toJson(msgAccount));
                    startActivity(intent);
                } else {
                    //添加支付宝号
                    Intent intent = new Intent(mActivity, AddAccountActivity.class);
                    intent.putExtra("AddAccount", "1");
                    startActivity(intent);
                }
            }
        });
        // Tapping submit does not send the order directly; getPassword first routes through a
        // security screen.
        withdrawr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPassword();
            }
        });

        // A missing or empty balance skips this block, so neither the fill-all button nor the
        // watcher is attached and the button stays disabled.
        if (withdrawMoney != null && !withdrawMoney.isEmpty()) {
            Double i = Double.valueOf(Double.parseDouble(withdrawMoney));
            // Below the minimum of 10 the watcher is never attached, so nothing typed can enable
            // submission.
            if (i < 10) {
                withdrawr_all_butn.setVisibility(View.GONE);
                withdrawr_all_show.setCompoundDrawables(null, null, null, null);
                withdrawr_all_show.setText("最低提现10元！");
                withdrawr_all_show.setTextColor(getResources().getColor(R.color.red));
            } else {
                withdrawr_all_butn.setVisibility(View.VISIBLE);
                withdrawr_all_butn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fills the box with the whole balance, which fires the watcher below like
                        // any typed change.
                        withdrawr_edit.setText(withdrawMoney);

                    }
                });

                withdrawr_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // onTextChanged overwrites charS again with the new text, so
                        // afterTextChanged validates the text as it stands after the edit.
                        // getMoney later sends this same string as the amount.
                        charS = s.toString();

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        charS = s.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (charS != null && !charS.isEmpty()) {
                            withdrawr_all_butn.setVisibility(View.GONE);
                            // Text that does not parse as a number disables submission and returns
                            // early, leaving the previous message on screen.
                            try {
                                Double.parseDouble(charS);
                            } catch (NumberFormatException e) {
                                isSub = false;
                                ischke();
                                return;
                            }
                            Double i = Double.parseDouble(withdrawMoney);
                            Double all = Double.parseDouble(charS);
                            Double f = 0.0;
                            // Fee bands by amount: below 1334 it is 0.1% plus 2 (1000 gives 3.0);
                            // below 16667 it is 0.15% plus 0.1% (2000 gives 3 + 2 = 5.0);
                            // otherwise it is 0.1% plus 25 (20000 gives 45.0).
                            if (all < 1334) {
                                f = all * 0.001 + 2;
                            } else if (all < 16667.0) {
                                f = all * 0.0015 + all * 0.001;
                            } else {
                                f = all * 0.001 + 25;
                            }
                            // The fee is raised by half a cent before two-decimal formatting. It
                            // is only displayed; getMoney does not send it with the order.
                            f += 0.005;
                            DecimalFormat format = new DecimalFormat("0.00");
                            final String items = format.format(f);
                            // Checks run in order: the 50000 single-withdrawal cap, then the
                            // balance, then the minimum of 10. With a balance of 100, an entry of
                            // 60000 therefore reports the cap rather than the balance.
                            if (all > 50000) {
                                withdrawr_all_show.setText("单笔提现不超过5万！");
                                withdrawr_all_show.setTextColor(getResources().getColor(R.color.red));
                                isSub = false;
                                ischke();
                            } else if (all > i) {
                                withdrawr_all_show.setCompoundDrawables(null, null, null, null);
                                withdrawr_all_show.setText("当前提现金额大于余额元！");
                                withdrawr_all_show.setTextColor(getResources().getColor(R.color.red));
                                isSub = false;
                                ischke();
                            } else if (all < 10) {
                                withdrawr_all_show.setCompoundDrawables(null, null, null, null);
                                withdrawr_all_show.setText("最低提现10元！");
                                withdrawr_all_show.setTextColor(getResources().getColor(R.color.red));
                                isSub = false;
                                ischke();
                            } else {
                                withdrawr_all_show.setText("额外扣除" + items + "元手续费");
                                withdrawr_all_show.setTextColor(getResources().getColor(R.color.color_323232));
                                // Even a valid amount enables submission only when at least one
                                // account is loaded, since getMoney uses the first account's id.
                                if ((charS != null || !charS.isEmpty()) && msgAccount != null && msgAccount.getMsg() != null && msgAccount.getMsg().size() > 0) {
                                    isSub = true;
                                    ischke();
                                } else {
                                    isSub = false;
                                    ischke();
                                }
                            }

                        } else {
                            // Clearing the box disables submission and restores the balance
                            // message and the fill-all button.
                            isSub = false;
                            ischke();
                            withdrawr_all_butn.setVisibility(View.VISIBLE);
                            withdrawr_all_show.setCompoundDrawables(null, null, null, null);
                            withdrawr_all_show.setText("当前提现余额" + withdrawMoney + "元");
                            withdrawr_all_show.setTextColor(getResources().getColor(R.color.color_323232));
                        }

                    }
                });


            }
        }
    }

    /**
     * isSub is the single flag that ischke copies onto the submit button; charS holds the latest
     * amount text from the watcher.
     */
    boolean isSub = false;
    String charS;

    /**
     * Input filter for the amount box: returning null accepts the typed text unchanged, and
     * returning "" drops it.
     */
    private class InputMoney implements InputFilter {


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {

            // 以小数点开头时补上前导0
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                // The cursor is put at index 2, right after the inserted "0.".
                withdrawr_edit.setText("0" + source + dest);
                withdrawr_edit.setSelection(2);
            }

            if ((dest.toString()).indexOf(".") != -1) {// 已经输入小数点的情况  
                // With two decimals already present, an insertion within the last two characters
                // is refused. For "12.34" (length 5, point at 2), insertion at 3, 4 or 5 gives 5 -
                // dstart below 3 and is rejected. Insertion at 0 to 2, in the integer part, is
                // allowed.
                if (dest.length() - (dest.toString()).indexOf(".") > 2) {
                    if (dest.length() - dstart < 3) {
                        return "";
                    }
                }
            }
            return null;
        }

    }

    /**
     * Asks the server for the user's security setup and opens the matching screen for result with
     * request code 2000. State "500" opens the setup screen, "200" opens the password screen, and
     * any other state opens nothing.
     */
    private void getPassword() {
        loadProgress("正在加载数据。。。");
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_wallet/security/getSecurity.do");
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().post(params, new Callback.CommonCallback<SecuritySettingResponse>() {
            @Override
            public void onSuccess(SecuritySettingResponse result) {
                LogUtils.d(tag, result.toString());
                if (result.getState().equals("500")) {
                    Intent intent = new Intent(mActivity, SecuritySettingAvtivity.class);
                    intent.putExtra("securityEtting_name", "新增手机号认证");
                    intent.putExtra("toastStr", "设置");
                    startActivityForResult(intent, 2000);
                } else if (result.getState().equals("200")) {
                    Intent intent = new Intent(mActivity, SecuritySettingPwdAvtivity.class);
                    intent.putExtra("SecuritySettingPwd_toastStr", "请输入");
                    startActivityForResult(intent, 2000);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the progress dialog
                // opened above is dismissed on each outcome.
                dismissProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 200 from either security screen leads on to the order. Any other
        // code leaves the user on this screen.
        if (requestCode == 2000 && resultCode == 200) {
            //提现申请
            getMoney();
        }
    }

    /**
     * Posts the withdrawal order for the amount text charS to the first loaded account. It depends
     * on the watcher having allowed submission, which required an account to be present.
     */
    private void getMoney() {
        loadProgress("正在发送请求。。。");
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_wallet/Record/depositOrder.do");
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("goodsname", "支付宝提现");
        params.addParameter("project", "wallet");
        params.addParameter("aliPayAccountId", "" + msgAccount.getMsg().get(0).getId());
        params.addParameter("amount", charS);
        params.addParameter("remark", "账户提现");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A response containing "-1" anywhere after its first character is shown as an
                // error. Any other body counts as success: it opens the success screen and closes
                // this one.
                if (result.indexOf("-1") > 0) {
                    ToastUtil.show("信息有误！");
                } else {
                    Intent intent = new Intent(mActivity, WithdrawOkActivity.class);
                    startActivity(intent);
                    mActivity.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads accounts on every resume, so returning from the add or edit account screen
        // refreshes the account row.
        getAccount();
    }

    /**
     * Keeps clickable, selected and enabled in step with isSub. Any change to isSub must be
     * followed by a call here to reach the button.
     */
    private void ischke() {
        withdrawr_btn.setClickable(isSub);
        withdrawr_btn.setSelected(isSub);
        withdrawr_btn.setEnabled(isSub);

    }

    private void getAccount() {
        loadProgress("正在请求数据。。。");
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_wallet/aliPayAccount/app/findInfo.do");
        params.addParameter("accountId", DBUtils.getInstance().getUserId() + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Gson builds the account list from the raw response; the row shows the first
                // entry's user name.
                msgAccount = new Gson().fromJson(result, getAccount.class);
                if (msgAccount != null && msgAccount.getMsg() != null && msgAccount.getMsg().size() > 0) {
                    Drawable drawable_u = getResources().getDrawable(R.drawable.zfb);
                    drawable_u.setBounds(0, 0, drawable_u.getMinimumWidth(), drawable_u.getMinimumHeight());//设置边界
                    withdrawr_account.setCompoundDrawables(drawable_u, null, null, null);
                    withdrawr_account.setText(msgAccount.getMsg().get(0).getUserName());
                    withdrawr_account2.setVisibility(View.GONE);
                } else {
                    Drawable drawable_u = getResources().getDrawable(R.drawable.add);
                    drawable_u.setBounds(0, 0, drawable_u.getMinimumWidth(), drawable_u.getMinimumHeight());//设置边界
                    withdrawr_account.setCompoundDrawables(drawable_u, null, null, null);
                    withdrawr_account.setText("添加提现帐户");
                    withdrawr_account2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }


    /**
     * Gson model of the account lookup response: a state, an error text and the msg list of
     * accounts, of which this screen reads only the first.
     */
    public class getAccount {


        /**
         * Starts as an empty list, so a freshly built object reports no accounts rather than a
         * null list.
         */
        List<MsgAccount> msg = new ArrayList<>();
        private String state;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public List<MsgAccount> getMsg() {
            return msg;
        }

        public void setMsg(List<MsgAccount> msg) {
            this.msg = msg;
        }

        private String error;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        /**
         * One payout account: getId supplies the aliPayAccountId order parameter and getUserName
         * the account row label.
         */
        public class MsgAccount {

            private String accountName;
            private String bindphone;
            private int id;
            private String identityCard;
            private String type;
            private String userName;
            public String getAccountName() {
                return accountName;
            }

            public void setAccountName(String accountName) {
                this.accountName = accountName;
            }

            public String getBindphone() {
                return bindphone;
            }

            public void setBindphone(String bindphone) {
                this.bindphone = bindphone;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getIdentityCard() {
                return identityCard;
            }

            public void setIdentityCard(String identityCard) {
                this.identityCard = identityCard;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
