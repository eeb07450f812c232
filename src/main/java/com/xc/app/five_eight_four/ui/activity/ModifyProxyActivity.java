/*
 * Screen for adding a subordinate agent, or for editing one when launched with the "1" mode extra,
 * which builds a form and posts it to the server. onCreate wires the views and listeners; the
 * account field opens a search screen whose result fills the bound account id, and a city picker
 * fills the area field and the province, city and district strings. Ten ratio fields work in
 * primary/secondary pairs: afterTextChanged, guided by the focus flags that onFocusChange keeps,
 * writes 100 minus the typed value into the partner field. The save button checks that every
 * required field is non-empty before submit sends all values and closes the screen on a success
 * state.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the TextWatcher and focus listener for all ten ratio fields, so one afterTextChanged
 * serves every pair and uses the focus flags to tell which field the user is typing in.
 */
public class ModifyProxyActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {
    private TextView mTv_account;
    private EditText mEt_name;
    private EditText mEt_phone;
    private EditText mEt_agency_fees;
    private EditText mEt_agency_area;
    private EditText mTv_promotion_primary_agent;
    private EditText mTv_promotion_secondary_agent;
    private EditText mTv_member_primary_agent;
    private EditText mTv_member_secondary_agent;
    private EditText mEt_xs_primary_agent;
    private EditText mEt_xs_secondary_agent;
    private EditText mEt_xx_primary_agent;
    private EditText mEt_xx_secondary_agent;
    private Button bt_bc;
    private EditText mEt_jk_primary_agent;
    private EditText mEt_jk_secondary_agent;
    /**
     * Mode taken from the launching intent: "1" means edit; anything else, including a missing
     * extra (null), means add.
     */
    private String stringExtra = "";
    /**
     * Bound account id returned by the search screen; it stays "" until a result arrives, and the
     * save button refuses to submit while it is "".
     */
    public String id = "";
    private TextView tv_ditu;
    private DatePickerDialog datePickerDialog;
    private EditText et_wman_ri_qi;
    /**
     * Only set in add mode; in edit mode it keeps "". If the intent lacks the extra it becomes
     * null, which submit turns into the text "null" through string concatenation.
     */
    private String agentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_proxy);
        try {
            // mPicker is initialised by its field initializer before onCreate runs, so it is
            // usable here even though it is declared further down. Failures are swallowed so the
            // screen still opens without a working picker.
            mPicker.init(this);
            CityConfig cityConfig = new CityConfig.Builder().build();
            mPicker.setConfig(cityConfig);

        } catch (Exception e) {

        }

        stringExtra = getIntent().getStringExtra("PROXY");
        // "1".equals is used rather than stringExtra.equals, so a null extra falls through to add
        // mode instead of throwing.
        if ("1".equals(stringExtra)) {
            initActionBar("修改下级代理");
        } else {
            initActionBar("添加下级代理");
            agentId=getIntent().getStringExtra("agentId");
        }

        // Must run before intEntent and intData, because both use the view fields that bindViews
        // assigns.
        bindViews();
        intEntent();
        if ("1".equals(stringExtra)) {
            intData();
        }
    }

    /**
     * Edit-mode loader: shows progress and posts a request; onSuccess ignores the response body,
     * so the form contents come only from setView in onFinished.
     */
    private void intData() {
        loadProgress("正在请求数据");
        RequestParams params = new RequestParams("");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("错误原因:" + ex.getMessage());
                ex.printStackTrace();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel alike, so setView fills the form
                // and the progress dialog closes whatever the outcome.
                setView();
                dismissProgress();
            }
        });
    }

    /**
     * Writes fixed literal values into the account, name, phone, fee, area and eight of the ten
     * ratio fields; the contribution pair and the contract field are left untouched. Each ratio
     * setText fires afterTextChanged, but no field has focus yet, so no partner is recomputed.
     */
    private void setView() {
        mTv_account.setText("李四");
        mEt_name.setText("李四");
        mEt_phone.setText("13800000000");
        mEt_agency_fees.setText("10000元");
        mEt_agency_area.setText("湖南省江西省北京市");
        mTv_promotion_primary_agent.setText("50");
        mTv_promotion_secondary_agent.setText("50");
        mTv_member_primary_agent.setText("50");
        mTv_member_secondary_agent.setText("50");

        mEt_xs_primary_agent.setText("50");
        mEt_xs_secondary_agent.setText("50");
        mEt_xx_primary_agent.setText("50");
        mEt_xx_secondary_agent.setText("50");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 matches the request started from the account field.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // data can be null when the search screen sets RESULT_OK without an Intent; the
            // resulting exception is caught and the previous account and id are kept.
            try {
                String code = data.getStringExtra("code");
                mTv_account.setText(code);
                id = data.getStringExtra("id");
                LogUtils.d("绑定id" + id);
                LogUtils.d("绑定账号" + code);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Instance field initializer, so it runs before onCreate and the later init call.
     */
    CityPickerView mPicker = new CityPickerView();
    /**
     * Province, city and district names from the last picker selection, sent separately by submit.
     * They stay "" if the area field is only typed into by hand.
     */
    public String sheng = "";
    public String shi = "";
    public String qu = "";

    private void intEntent() {
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                // Stores the three names and also writes their plain concatenation into the area
                // field, which submit sends as agentAddress.
                sheng = province.getName();
                shi = city.getName();
                qu = district.getName();
                mEt_agency_area.setText(province.getName() + city.getName() + district.getName());

            }

            @Override
            public void onCancel() {
                ToastUtils.showLong("已取消");

            }
        });
        tv_ditu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Exceptions from showing the picker, for example when init failed in
                    // onCreate, are swallowed so the click does nothing.
                    mPicker.showCityPicker();
                } catch (Exception e) {

                }
            }
        });
        mTv_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyProxyActivity.this, searchActivity.class);
                // Request code 10 is what onActivityResult checks before reading the returned code
                // and id.
                startActivityForResult(intent, 10);
            }
        });

        bt_bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, so only one message
                // is shown; for example, with an account bound but an empty name, only the name
                // prompt appears.
                if ("".equals(id)) {
                    ToastUtils.showLong("请绑定账号");
                    return;

                }
                if ("".equals(mEt_name.getText().toString())) {
                    ToastUtils.showLong("请填入名字");
                    return;

                }
                if ("".equals(mEt_phone.getText().toString())) {
                    ToastUtils.showLong("请填入电话");
                    return;

                }
                if ("".equals(mEt_agency_fees.getText().toString())) {
                    ToastUtils.showLong("请填入代理费");
                    return;

                }
                if ("".equals(mEt_agency_area.getText().toString())) {
                    ToastUtils.showLong("请选择代理地址");
                    return;

                }
                if ("".equals(et_wman_ri_qi.getText().toString())) {
                    ToastUtils.showLong("请选择合同年限");
                    return;

                }
                // Only emptiness is tested here; ranges over 100 are already blocked while typing
                // by afterTextChanged.
                if ("".equals(mTv_promotion_primary_agent.getText().toString())
                        || "".equals(mTv_promotion_secondary_agent.getText().toString())
                        || "".equals(mTv_member_primary_agent.getText().toString())
                        || "".equals(mTv_member_secondary_agent.getText().toString())
                        || "".equals(mEt_xs_primary_agent.getText().toString())
                        || "".equals(mEt_xs_secondary_agent.getText().toString())
                        || "".equals(mEt_xx_primary_agent.getText().toString())
                        || "".equals(mEt_xx_secondary_agent.getText().toString())
                        || "".equals(mEt_jk_primary_agent.getText().toString())
                        || "".equals(mEt_jk_secondary_agent.getText().toString())) {
                    ToastUtils.showLong("请填入比例");
                    return;

                }
                // Reached only when the account id and all sixteen text fields are non-empty.
                submit();
            }
        });

    }

    /**
     * Reads every field at call time and posts them as form parameters; the progress dialog shown
     * here is closed in onFinished.
     */
    private void submit() {
        loadProgress("正在提交数据");
        RequestParams params = new RequestParams(Settings.ADD_PROXY);
        params.addParameter("agentId", "" + agentId);//代理id
        // Current logged-in user's id from the local database helper, sent alongside the bound
        // account id so the server can link the two.
        params.addParameter("accountId", DBUtils.getInstance().getUserId());//当前登陆人账户
        params.addParameter("auditTypeId", "7");
        params.addParameter("clanRoleId", "1");//代理 1
        params.addParameter("agentName", mEt_name.getText().toString());//名字
        params.addParameter("phone", mEt_phone.getText().toString());//电话
        params.addParameter("bindAccountId", id + "");//被绑定账号id
        params.addParameter("contractLimit", et_wman_ri_qi.getText().toString());
        params.addParameter("agentAddress", mEt_agency_area.getText().toString());
        // These three come from the picker callback, not from the area field text.
        params.addParameter("agentSheng", sheng);
        params.addParameter("agentShi", shi);
        params.addParameter("agentQu", qu);
        params.addParameter("agentMoney", mEt_agency_fees.getText().toString());
        // Each ratio pair goes out as a One/Two parameter pair whose values normally sum to 100
        // because of the auto-fill in afterTextChanged.
        params.addParameter("extensionOneAgent", mTv_promotion_primary_agent.getText().toString());
        params.addParameter("extensionTwoAgent", mTv_promotion_secondary_agent.getText().toString());
        params.addParameter("onlineClanOneAgent", mEt_xs_primary_agent.getText().toString());
        params.addParameter("onlineClanTwoAgent", mEt_xs_secondary_agent.getText().toString());
        params.addParameter("underClanOneAgent", mEt_xx_primary_agent.getText().toString());
        params.addParameter("underClanTwoAgent", mEt_xx_secondary_agent.getText().toString());
        params.addParameter("vipOneAgent", mTv_member_primary_agent.getText().toString());
        params.addParameter("vipTwoAgent", mTv_member_secondary_agent.getText().toString());
        params.addParameter("contributionOneAgent", mEt_jk_primary_agent.getText().toString());
        params.addParameter("contributionTwoAgent", mEt_jk_secondary_agent.getText().toString());

        LogUtils.d("请求参数:" + params.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("返回数据" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The response must be a JSON object with a "state" key; "1" counts as success
                    // and closes the screen, any other value shows the server's "msg" text.
                    if ("1".equals(jsonObject.getString("state"))) {
                        ToastUtils.showLong("添加成功，待审核");
                        finish();
                    } else {
                        ToastUtils.showLong(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("错误原因:" + ex.getMessage());
                ex.printStackTrace();
                ToastUtils.showLong("添加失败");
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
     * Looks up every view and registers this activity as both text and focus listener on each of
     * the ten ratio fields; the other fields get no watcher, so typing there never runs
     * afterTextChanged.
     */
    private void bindViews() {
        mTv_account = (TextView) findViewById(R.id.tv_account);
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mEt_agency_fees = (EditText) findViewById(R.id.et_agency_fees);
        mEt_agency_area = (EditText) findViewById(R.id.et_agency_area);

        mTv_promotion_primary_agent = (EditText) findViewById(R.id.tv_promotion_primary_agent);
        mTv_promotion_primary_agent.addTextChangedListener(this);
        mTv_promotion_primary_agent.setOnFocusChangeListener(this);

        mTv_promotion_secondary_agent = (EditText) findViewById(R.id.tv_promotion_secondary_agent);
        mTv_promotion_secondary_agent.addTextChangedListener(this);
        mTv_promotion_secondary_agent.setOnFocusChangeListener(this);

        mTv_member_primary_agent = (EditText) findViewById(R.id.tv_member_primary_agent);
        mTv_member_primary_agent.addTextChangedListener(this);
        mTv_member_primary_agent.setOnFocusChangeListener(this);

        mTv_member_secondary_agent = (EditText) findViewById(R.id.tv_member_secondary_agent);
        mTv_member_secondary_agent.addTextChangedListener(this);
        mTv_member_secondary_agent.setOnFocusChangeListener(this);

        mEt_xs_primary_agent = (EditText) findViewById(R.id.et_xs_primary_agent);
        mEt_xs_primary_agent.addTextChangedListener(this);
        mEt_xs_primary_agent.setOnFocusChangeListener(this);

        mEt_xs_secondary_agent = (EditText) findViewById(R.id.et_xs_secondary_agent);
        mEt_xs_secondary_agent.addTextChangedListener(this);
        mEt_xs_secondary_agent.setOnFocusChangeListener(this);

        mEt_xx_primary_agent = (EditText) findViewById(R.id.et_xx_primary_agent);
        mEt_xx_primary_agent.addTextChangedListener(this);
        mEt_xx_primary_agent.setOnFocusChangeListener(this);

        mEt_xx_secondary_agent = (EditText) findViewById(R.id.et_xx_secondary_agent);
        mEt_xx_secondary_agent.addTextChangedListener(this);
        mEt_xx_secondary_agent.setOnFocusChangeListener(this);

        mEt_jk_primary_agent = (EditText) findViewById(R.id.et_jk_primary_agent);
        mEt_jk_primary_agent.addTextChangedListener(this);
        mEt_jk_primary_agent.setOnFocusChangeListener(this);

        mEt_jk_secondary_agent = (EditText) findViewById(R.id.et_jk_secondary_agent);
        mEt_jk_secondary_agent.addTextChangedListener(this);
        mEt_jk_secondary_agent.setOnFocusChangeListener(this);

        bt_bc = (Button) findViewById(R.id.bt_bc);
        tv_ditu = (TextView) findViewById(R.id.tv_ditu);
        et_wman_ri_qi = (EditText) findViewById(R.id.et_wman_ri_qi);


    }

    // Set before filling the paired field, so the text change that causes is skipped
    public boolean iszx = false;
    // Which ratio field currently has focus, indexed as in onFocusChange
    public boolean[] booleans = new boolean[]{false, false, false, false, false, false, false, false, false, false};

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Pair auto-fill. Example: with the promotion primary field focused, typing 30 sets iszx and
     * writes "70.0" (double arithmetic) into the secondary field; that write calls this method
     * again, which sees iszx, clears it and returns, so the secondary field's change does not
     * overwrite the primary.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text, whether the user deleted everything or a clear below, resets iszx and does
        // nothing else, so the partner field is left as it was.
        if (editable.toString().isEmpty()) {
            iszx = false;
            return;
        }

        if (iszx) {
            iszx = false;
            return;
        }
        // Partial or non-numeric input such as "." is ignored until it parses as a double, leaving
        // the partner unchanged.
        try {
            Double.parseDouble(editable.toString());
        } catch (NumberFormatException e) {
            return;
        }
        // Focus is on one field at a time, so at most one flag is normally true and the first true
        // flag in this chain picks the pair to update.
        if (booleans[0]) {
            // A value over 100, for example 150, clears the focused field (the empty branch resets
            // iszx), then sets iszx and clears the partner, whose empty text again resets iszx.
            if (Double.parseDouble(editable.toString()) > 100) {
                ToastUtils.showLong("不能超过100%");
                mTv_promotion_primary_agent.setText("");
                iszx = true;
                mTv_promotion_secondary_agent.setText("");
                return;
            }
            iszx = true;
            // 100 minus the typed value; typing 100 gives "0.0" and typing 0 gives "100.0".
            mTv_promotion_secondary_agent.setText((100 - Double.parseDouble(editable.toString())) + "");
        } else if (booleans[1]) {
            if (Double.parseDouble(editable.toString()) > 100) {
                ToastUtils.showLong("不能超过100%");
                mTv_promotion_secondary_agent.setText("");
                iszx = true;
                mTv_promotion_primary_agent.setText("");
                return;
            }
            iszx = true;
            mTv_promotion_primary_agent.setText((100 - Double.parseDouble(editable.toString())) + "");
        } else if (booleans[2]) {
            if (Double.parseDouble(editable.toString()) > 100) {
                ToastUtils.showLong("不能超过100%");
                mTv_member_primary_agent.setText("");
                iszx = true;
                mTv_member_secondary_agent.setText("");
                return;
            }
            iszx = true;
            mTv_member_secondary_agent.setText((100 - Double.parseDouble(editable.toString())) + "");

        } else if (booleans[3]) {
            if (Double.parseDouble(editable.toString()) > 100) {
                ToastUtils.showLong("不能超过100%");
                mTv_member_secondary_agent.setText("");
                iszx = true;
                mTv_member_primary_agent.setText("");
                return;
            }
            iszx = true;
            mTv_member_primary_agent.setText((100 - Double.parseDouble(editable.toString())) + "");

        } else if (booleans[4]) {
            if (Double.parseDouble(editable.toString()) > 100) {
                ToastUtils.showLong("不能超过100%");
                mEt_xs_primary_agent.setText("");
                iszx = true;
                mEt_xs_secondary_agent.setText("");
                return;
            }
            iszx = true;
            mEt_xs_secondary_agent.setText((100 - Double.parseDouble(editable.toString())) + "");

        } else if (booleans[5]) {
            if (Double.parseDouble(editable.toString()) > 100) {
                ToastUtils.showLong("不能超过100%");
                mEt_xs_secondary_agent.setText("");
                iszx = true;
                mEt_xs_primary_agent.setText("");
                return;
            }
            iszx = true;
            mEt_xs_primary_agent.setText((100 - Double.parseDouble(editable.toString())) + "");
        } else if (booleans[6]) {
            if (Double.parseDouble(editable.toString()) > 100) {
                ToastUtils.showLong("不能超过100%");
                mEt_xx_primary_agent.setText("");
                iszx = true;
                mEt_xx_secondary_agent.setText("");
                return;
            }
            iszx = true;
            mEt_xx_secondary_agent.setText((100 - Double.parseDouble(editable.toString())) + "");
        } else if (booleans[7]) {
            if (Double.parseDouble(editable.toString()) > 100) {
                ToastUtils.showLong("不能超过100%");
                mEt_xx_secondary_agent.setText("");
                iszx = true;
                mEt_xx_primary_agent.setText("");
                return;
            }
            iszx = true;
            mEt_xx_primary_agent.setText((100 - Double.parseDouble(editable.toString())) + "");

        } else if (booleans[8]) {
            if (Double.parseDouble(editable.toString()) > 100) {
                ToastUtils.showLong("不能超过100%");
                mEt_jk_primary_agent.setText("");
                iszx = true;
                mEt_jk_secondary_agent.setText("");
                return;
            }
            iszx = true;
            mEt_jk_secondary_agent.setText((100 - Double.parseDouble(editable.toString())) + "");

        } else if (booleans[9]) {
            if (Double.parseDouble(editable.toString()) > 100) {
                ToastUtils.showLong("不能超过100%");
                mEt_jk_secondary_agent.setText("");
                iszx = true;
                mEt_jk_primary_agent.setText("");
                return;
            }
            iszx = true;
            mEt_jk_primary_agent.setText((100 - Double.parseDouble(editable.toString())) + "");

        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    /**
     * Keeps one flag per ratio field so afterTextChanged knows which field of a pair the user is
     * editing; a field losing focus sets its flag to false.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.tv_promotion_primary_agent:
                booleans[0] = hasFocus;
                // Clearing iszx on every focus change stops a flag left over from an earlier
                // programmatic write from swallowing the first keystroke in the newly focused
                // field.
                iszx = false;
                break;
            case R.id.tv_promotion_secondary_agent:
                booleans[1] = hasFocus;
                iszx = false;
                break;
            case R.id.tv_member_primary_agent:
                booleans[2] = hasFocus;
                iszx = false;
                break;
            case R.id.tv_member_secondary_agent:
                booleans[3] = hasFocus;
                iszx = false;
                break;
            case R.id.et_xs_primary_agent:
                booleans[4] = hasFocus;
                iszx = false;
                break;
            case R.id.et_xs_secondary_agent:
                booleans[5] = hasFocus;
                iszx = false;
                break;
            case R.id.et_xx_primary_agent:
                booleans[6] = hasFocus;
                iszx = false;
                break;
            case R.id.et_xx_secondary_agent:
                booleans[7] = hasFocus;
                iszx = false;
                break;
            case R.id.et_jk_primary_agent:
                booleans[8] = hasFocus;
                iszx = false;
                break;
            case R.id.et_jk_secondary_agent:
                booleans[9] = hasFocus;
                iszx = false;
                break;
            default:
                break;
        }
    }

    Calendar calender = Calendar.getInstance();
}
