/*
 * Screen for entering or editing a withdrawal account: account name, holder name, ID card number,
 * phone number and an SMS code. Text watchers feed each field into a shared map, and the submit
 * button becomes enabled when an insertion brings that map to five entries, the last usually being
 * a code that matches the one the server returned. The get-code button becomes usable once the
 * phone field holds 11 characters. A successful code request starts a 120-second countdown, driven
 * by a Timer that posts to a main-thread Handler. When an existing account arrives as JSON in the
 * intent, its fields prefill the form and its id is sent with the submission.
 */
package com.xc.app.five_eight_four.ui.withdraw;

import android.os.Build;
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

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.IdcardUtil;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout and the widget fields come from xUtils annotations rather than findViewById.
 */
@ContentView(R.layout.activity_add_acount)
public class AddAccountActivity extends BaseActivity {
    /**
     * Parsed from the EditAccount extra; Gson returns null when the extra is absent, and the form
     * then starts empty.
     */
    private WithdrawActivity.getAccount msgAccount;//提现帐户信息的
    /**
     * Id of the account being edited, as text; stays null unless a passed account list has an
     * entry.
     */
    private String alipaId;
    /**
     * First entry of the passed account list, used only to prefill the form.
     */
    WithdrawActivity.getAccount.MsgAccount msgAccount2;
    @ViewInject(R.id.adda_acount)
    private EditText adda_acount;
    @ViewInject(R.id.adda_name)
    private EditText adda_name;
    @ViewInject(R.id.adda_idCrd)
    private EditText adda_idCrd;
    @ViewInject(R.id.adda_phone)
    private EditText adda_phone;
    @ViewInject(R.id.adda_getId)
    private Button adda_getId;
    @ViewInject(R.id.adda_ok)
    private Button adda_ok;
    @ViewInject(R.id.adda_id)
    private EditText adda_id;
    /**
     * Enabled state of the submit button, applied by ischke().
     */
    private boolean isAddaOk = false;
    /**
     * Latest text of whichever field changed last. All five watchers write it, and each
     * afterTextChanged reads it, relying on onTextChanged having just set it to the new content.
     */
    private String charS;//当前的字符串
    /**
     * Accepted values keyed by field name (adda_acount, adda_name, adda_idCrd, adda_phone,
     * adda_id); its size gates submission, and submitAccount takes its request values from it.
     */
    Map<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("添加帐户", true);

        // Forwarded as the request's flag parameter; EditAccountActivity passes "2", otherwise it
        // is whatever the caller supplied, or null.
        flag = getIntent().getStringExtra("AddAccount");
        Gson gson = new Gson();
        msgAccount = gson.fromJson(getIntent().getStringExtra("EditAccount"), WithdrawActivity.getAccount.class);

        // Both buttons start disabled because isclick and isAddaOk are initially false.
        ischke();
        // Watchers are attached before prefilling, so the setText calls below pass through them
        // and put the prefilled values into the map.
        mTextWatchers();
        if (msgAccount != null && msgAccount.getMsg() != null && msgAccount.getMsg().size() > 0) {
            msgAccount2 = msgAccount.getMsg().get(0);
            alipaId = msgAccount2.getId() + "";
            adda_acount.setText(msgAccount2.getUserName());
            adda_name.setText(msgAccount2.getAccountName());
            adda_idCrd.setText(msgAccount2.getIdentityCard());
        }
        adda_getId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMessage();
            }
        });
        adda_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAccount();
            }
        });
    }

    String flag;

    /**
     * Posts the map's values together with the logged-in user id and the edited account id; the
     * screen closes only when the response is judged successful.
     */
    private void submitAccount() {
        // Re-checked here because the watcher for this field only requires non-empty text.
        if(!IdcardUtil.isIdcard(map.get("adda_idCrd"))){
            ToastUtil.show("你当前填写的信息有误，请检查后在提交");
            return;
        }
        loadProgress("正在提交数据。。。");
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_wallet/aliPayAccount/app/addInfo.do");
        params.addParameter("userName", map.get("adda_acount"));
        params.addParameter("identityCard", map.get("adda_idCrd"));
        params.addParameter("accountName", map.get("adda_name"));
        params.addParameter("bindphone", map.get("adda_phone"));
        params.addParameter("accountId", DBUtils.getInstance().getUserId());
        // Sent as a body parameter, unlike the others; null for a new account.
        params.addBodyParameter("aliPayAccountId", alipaId);
        params.addParameter("type", "2");
        params.addParameter("flag", flag);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success means "200" occurs somewhere after the first character of the raw
                // response text.
                if (result.indexOf("200") > 0) {
                    ToastUtil.show("添加帐号成功！");
                    mActivity.finish();
                } else {
                    ToastUtil.show("添加帐号失败请重新添加！");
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
                // Closes the progress dialog opened before the request.
                dismissProgress();
            }
        });
    }

    /**
     * Gson target for the code-request response: state says whether the SMS was sent, and code is
     * what the typed code is compared against.
     */
    public class MessageCode {
        private boolean state;
        private String code;

        public boolean isState() {
            return state;
        }

        public void setState(boolean state) {
            this.state = state;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * Applies isclick to the get-code button and isAddaOk to the submit button, setting clickable,
     * selected and enabled together so each button's look follows its state; call it after
     * changing either flag.
     */
    private void ischke() {

        adda_getId.setClickable(isclick);
        adda_getId.setSelected(isclick);
        adda_getId.setEnabled(isclick);

        adda_ok.setClickable(isAddaOk);
        adda_ok.setSelected(isAddaOk);
        adda_ok.setEnabled(isAddaOk);
    }

    /**
     * Current phone field text, updated on every change even when it is not 11 characters;
     * getMessage sends it.
     */
    private String mobile;
    /**
     * Code returned by the server; the code field is accepted only when its trimmed text equals
     * this.
     */
    private String smsCode;

    /**
     * Requests an SMS code for mobile; on success it disables the button, starts the countdown and
     * keeps the returned code for comparison.
     */
    private void getMessage() {
        loadProgress("正在发送验证码。。。");
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.REGISTER_CODE));
        params.addParameter("mark", "UNIVERSAL");
        params.addParameter("mobile", mobile);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                MessageCode mo = gson.fromJson(result, MessageCode.class);
                if (mo.isState()) {
                    showToast("验证码发送成功");
                    isclick=false;
                    ischke();
                    // Countdown start in seconds; the first tick fires immediately, so the button
                    // first shows 119s.
                    mTime = 120;
                    timer = new Timer();
                    // Runs on the Timer's own thread, so it only decrements and posts; all view
                    // changes happen in mHandler.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mTime--;
                            mHandler.sendEmptyMessage(0);
                        }
                    }, 0, 1000);
                    smsCode = mo.getCode();
                } else {
                    showToast("发送验证码失败，请稍后再试");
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
     * Countdown timer, replaced by each successful code request and cancelled by the handler when
     * the count runs out.
     */
    Timer timer;
    /**
     * Seconds left; written by the timer thread and read by the handler.
     */
    int mTime = 0;
    /**
     * Enabled state of the get-code button, set by the phone watcher and by the countdown.
     */
    boolean isclick = false;
    /**
     * Created with the activity on the main thread, so handleMessage runs there and can touch
     * views.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                adda_getId.setText(mTime + "s");
                // Ends at 1 rather than 0: counting from 120, the tick that brings mTime to 1
                // restores the label, stops the timer and re-enables the button and the phone
                // field.
                if (mTime < 2) {
                    adda_getId.setText("获取验证码");
                    timer.cancel();
                    isclick = true;
                    ischke();
                    adda_phone.setFocusableInTouchMode(true);
                    adda_phone.setFocusable(true);
                } else {
                    // The phone field is locked during the countdown, so the number cannot change
                    // while a code is pending.
                    adda_phone.setFocusable(false);
                    adda_phone.setFocusableInTouchMode(false);
                }

            }
            return false;
        }
    });


    /**
     * Attaches a watcher to each input; every watcher routes the new text through ischkeMap, which
     * keeps the map and the submit button in step.
     */
    private void mTextWatchers() {
        adda_acount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                charS = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charS = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Account name, holder name and ID card accept any non-empty text; empty text
                // removes the entry.
                ischkeMap("adda_acount", charS);
            }
        });
        adda_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                charS = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charS = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                ischkeMap("adda_name", charS);
            }
        });
        adda_idCrd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                charS = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charS = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                ischkeMap("adda_idCrd", charS);
            }
        });
        adda_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                charS = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charS = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked. An 11-character number is stored and enables the
                // get-code button; anything else removes the entry and disables it.
                if (charS.length() == 11) {
                    ischkeMap("adda_phone", charS);
                    isclick=true;
                    mobile = charS;
                    ischke();
                } else {
                    ischkeMap("adda_phone", null);
                    isclick=false;
                    mobile = charS;
                    ischke();
                }
            }
        });
        // Limits the code field to 6 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        adda_id.setFilters(filters);
        adda_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                charS = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charS = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing is stored before a code has been received.
                if (smsCode == null || charS == null || smsCode.isEmpty())
                    return;
                // A matching code is stored; a non-matching one leaves the map unchanged.
                if (charS.trim().equals(smsCode.trim())) {
                    ischkeMap("adda_id", charS);
                }
            }
        });

    }

    /**
     * A null or empty value removes the key and disables submit. Otherwise the value is stored,
     * and submit is enabled when the map reaches five keys: with account, name, ID card and phone
     * filled, a matching code is the fifth.
     */
    private void ischkeMap(String key, String vale) {
        LogUtils.d(tag, "map" + map.size() + "---key=" + key);
        if (vale == null || vale.isEmpty()) {
            if (vale == null || vale.isEmpty()) {
                if (map.containsKey(key)) {
                    map.remove(key);
                }
            }
            isAddaOk = false;
            ischke();
        } else {
            map.put(key, vale);
            if (map.size() == 5) {
                isAddaOk = true;
                ischke();
            }
        }

    }

}
