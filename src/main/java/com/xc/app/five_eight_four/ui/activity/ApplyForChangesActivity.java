/*
 * Collects a genealogy application or change-request form, checks it, and posts it to the server.
 * onCreate reads the STYLE extra to pick the title and where the initial values come from. The
 * new-genealogy path fetches tax and platform fees from the server, and the other path fills the
 * form through intData and setView. intEntent wires the account picker (whose result comes back
 * through onActivityResult into id), the online/offline spinner that swaps two panels, a date
 * picker, and two reactive checks that warn when a share group totals above 100. The send button
 * submits only while the offline panel shows, through tiJiao, which validates fields in order and
 * posts them with xUtils; bindViews must run before all of this because every other method reads
 * the view fields it fills.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function6;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 申请改动
 */
public class ApplyForChangesActivity extends BaseActivity {
    /**
     * Overwritten in onCreate by the STYLE extra, which is null when the extra is absent; every
     * comparison puts the literal first, so null simply selects the change path.
     */
    private String style = "申请";
    /**
     * Spinner entries; onItemSelected compares the selected item's text, not its index, against
     * these literals, so renaming an entry here requires changing the matching strings there.
     */
    public String[] type = {"线下", "线上"};
    public ArrayAdapter adapter1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_changes);
        // The title and the data source both depend on this value: only the exact text "申请族谱"
        // selects the new-genealogy path, and anything else, including null, selects the change
        // path.
        style = getIntent().getStringExtra("STYLE");
        if ("申请族谱".equals(style)) {
            initActionBar("申请新族谱");
        } else {
            initActionBar("申请改动");
        }

        // bindViews must come first: intEntent and intDatapter dereference the view fields and
        // would throw NullPointerException if they were still unset.
        bindViews();
        intEntent();
        intDatapter();
        if ("申请族谱".equals(style)) {

            // On this path the fee fields are filled by the server response; agentId is read here
            // but used only later, when tiJiao builds its request.
            intData1();

            agentId = getIntent().getStringExtra("agentId");
        } else {
            intData();
        }
    }

    /**
     * Posts to the platform-exchange endpoint with no parameters. The response carries a "state";
     * on 1 its "date" value is parsed a second time as JSON, and its two fees are copied into both
     * the clan fee fields and the donation (jk) fee fields. State 0 shows a toast, any other state
     * does nothing, and any parse failure is only logged.
     */
    private void intData1() {

        RequestParams params = new RequestParams(Settings.REQUEST_PLATFORM_EXCHANGE);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String ret) {
                LogUtils.d("数据：" + ret);
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {

                        String date = jsonObject.getString("date");

                        // getString returns a nested object as its JSON text, so this second parse
                        // works whether the server sends "date" as an object or as a string; a
                        // missing key throws and lands in the catch below.
                        JSONObject object = new JSONObject(date);

                        String clanPlatform = object.getString("clanPlatfor");
                        String clanTaxation = object.getString("clanTaxation");

                        // Setting these fee texts does not fire the share checks by itself,
                        // because those observe only the six share fields; the fees are read
                        // inside them at the next share edit.
                        mEt_taxes.setText(clanTaxation);
                        mEt_platform.setText(clanPlatform);
                        mEt_jk_taxes.setText(clanTaxation);
                        mEt_jk_platform.setText(clanPlatform);
                    } else if (state == 0) {
                        ToastUtil.show("回去税费平台费失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("搜索失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, boolean b) {
                // Network failures are only logged; the fee fields keep whatever text the layout
                // gave them.
                LogUtils.d("错误原因:" + e.getMessage());
                e.printStackTrace();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Builds the spinner adapter from type. The collapsed item uses simple_spinner_item, a single
     * TextView, and onItemSelected relies on that when it casts the selected view to TextView.
     */
    private void intDatapter() {
        // 建立Adapter并且绑定数据源
        adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, type);
        //绑定 Adapter到控件
        adapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        ftv_tpye.setAdapter(adapter1);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the startActivityForResult call in the account field's click
        // listener. The picker returns "code", shown in the account field, and "id", stored for
        // tiJiao's bind check and its bindAccountId parameter. A cancelled pick fails the
        // resultCode test; a null data intent throws inside the try and is silently ignored,
        // leaving id as it was.
        if (requestCode == 10 && resultCode == RESULT_OK) {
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
     * Registers all UI listeners and the two Rx subscriptions; called once from onCreate, after
     * bindViews and before the adapter is attached to the spinner.
     */
    private void intEntent() {
        mTv_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplyForChangesActivity.this, searchActivity.class);
                startActivityForResult(intent, 10);
            }
        });
        bt_fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner listener sets the two panels' visibility together, so after a
                // selection only one branch matches: online shows a notice and sends nothing,
                // offline submits with type 0.
                if (mLl_xs.getVisibility() == View.VISIBLE && mLl_xx.getVisibility() == View.GONE) {

                    ToastUtils.showLong("线上族谱功能暂未开通");

                }

                if (mLl_xs.getVisibility() == View.GONE && mLl_xx.getVisibility() == View.VISIBLE) {
                    tiJiao(0);
                }
            }
        });

        ftv_tpye.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The view is the collapsed spinner item, so size and centering are reapplied on
                // every selection. Its text picks the panel: "线上" shows mLl_xs and hides mLl_xx,
                // "线下" does the reverse.
                TextView tv = (TextView) view;
                tv.setTextSize(15.0f);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                if (tv.getText().toString().equals("线上")) {
                    mLl_xs.setVisibility(View.VISIBLE);
                    mLl_xx.setVisibility(View.GONE);
                }
                if (tv.getText().toString().equals("线下")) {
                    mLl_xs.setVisibility(View.GONE);
                    mLl_xx.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

//        时间选择器
        et_wman_ri_qi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built whenever none exists or the previous one is no longer
                // showing, so each new opening starts from calender's date, not from the last
                // pick; the else branch only calls show again on a dialog already on screen.
                if (datePickerDialog == null || !datePickerDialog.isShowing()) {
                    datePickerDialog = new DatePickerDialog(ApplyForChangesActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // DatePicker months are zero-based, hence the +1: picking the third
                            // month delivers month 2 and writes "3月". This text is later sent
                            // unchanged as arrivalTime, and tiJiao checks only that it is not
                            // empty.
                            et_wman_ri_qi.setText(year + "年" + (month + 1) + "月" + day + "日");
                        }
                    }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                } else {
                    datePickerDialog.show();
                }
            }
        });


        // Recomputes the clan share total whenever any of the six share fields changes.
        // combineLatest waits until every source has emitted, and RxTextView.textChanges emits the
        // current text on subscription, so a first check runs right away. The sum adds mEt_taxes
        // and mEt_platform, read directly rather than observed, to the six shares, each empty
        // field counting as 0: with every field at 10 the total is 80 and nothing shows; raising
        // one share to 31 gives 101 and the warning.
        Observable.combineLatest(
                RxTextView.textChanges(mEt_relatives),
                RxTextView.textChanges(mEt_friendntent),
                RxTextView.textChanges(mEt_first_level),
                RxTextView.textChanges(mEt_secondary),
                RxTextView.textChanges(mEt_team),
                RxTextView.textChanges(mEt_head),
                new Function6<CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, String>() {
                    @Override
                    public String apply(CharSequence mEt_relatives_, CharSequence mEt_friendntent_, CharSequence mEt_first_level_, CharSequence mEt_secondary_, CharSequence mEt_team_, CharSequence mEt_head_) throws Exception {

                        try {
                            // Non-numeric text makes parseInt throw NumberFormatException; the
                            // catch logs it and returns "", so such input produces no warning.
                            int zong = (mEt_taxes.getText().toString().isEmpty() ? 0 : Integer.parseInt(mEt_taxes.getText().toString())) + (mEt_platform.getText().toString().isEmpty() ? 0 : Integer.parseInt(mEt_platform.getText().toString())) + (mEt_relatives_.toString().isEmpty() ? 0 : Integer.parseInt(mEt_relatives_.toString())) + (mEt_friendntent_.toString().isEmpty() ? 0 : Integer.parseInt(mEt_friendntent_.toString())) + (mEt_first_level_.toString().isEmpty() ? 0 : Integer.parseInt(mEt_first_level_.toString())) + (mEt_secondary_.toString().isEmpty() ? 0 : Integer.parseInt(mEt_secondary_.toString())) + (mEt_team_.toString().isEmpty() ? 0 : Integer.parseInt(mEt_team_.toString())) + (mEt_head_.toString().isEmpty() ? 0 : Integer.parseInt(mEt_head_.toString()));
                            // Exactly 100 passes; only totals above it return the message, and ""
                            // means no problem.
                            if (zong > 100) {
                                return "族谱利益分配不能大于100%";
                            } else return "";
                        } catch (Exception e) {
                            LogUtils.d("错误原因：" + e.getMessage().toString());
                            return "";
                        }

                    }
                }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Every emission over the limit shows the toast, so each further keystroke while
                // the total stays above 100 repeats it.
                if (!s.isEmpty()) {
                    ToastUtils.showLong(s);
                }
            }
        });


        // Same pattern for the six donation share fields, with its own message; its two fee terms
        // are likewise read from mEt_taxes and mEt_platform, as in the clan check above.
        Observable.combineLatest(
                RxTextView.textChanges(mEt_jk_relatives),
                RxTextView.textChanges(mEt_jk_friendntent),
                RxTextView.textChanges(mEt_jk_first_level),
                RxTextView.textChanges(mEt_jk_secondary),
                RxTextView.textChanges(mEt_jk_team),
                RxTextView.textChanges(mEt_jk_head),
                new Function6<CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, String>() {
                    @Override
                    public String apply(CharSequence mEt_relatives_, CharSequence mEt_friendntent_, CharSequence mEt_first_level_, CharSequence mEt_secondary_, CharSequence mEt_team_, CharSequence mEt_head_) throws Exception {

                        try {
                            int zong = (mEt_taxes.getText().toString().isEmpty() ? 0 : Integer.parseInt(mEt_taxes.getText().toString())) + (mEt_platform.getText().toString().isEmpty() ? 0 : Integer.parseInt(mEt_platform.getText().toString())) + (mEt_relatives_.toString().isEmpty() ? 0 : Integer.parseInt(mEt_relatives_.toString())) + (mEt_friendntent_.toString().isEmpty() ? 0 : Integer.parseInt(mEt_friendntent_.toString())) + (mEt_first_level_.toString().isEmpty() ? 0 : Integer.parseInt(mEt_first_level_.toString())) + (mEt_secondary_.toString().isEmpty() ? 0 : Integer.parseInt(mEt_secondary_.toString())) + (mEt_team_.toString().isEmpty() ? 0 : Integer.parseInt(mEt_team_.toString())) + (mEt_head_.toString().isEmpty() ? 0 : Integer.parseInt(mEt_head_.toString()));
                            if (zong > 100) {
                                return "族谱捐款利益分配不能大于100%";
                            } else return "";
                        } catch (Exception e) {
                            LogUtils.d("错误原因：" + e.getMessage().toString());
                            return "";
                        }

                    }
                }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (!s.isEmpty()) {
                    ToastUtils.showLong(s);
                }
            }
        });

    }

    /**
     * @param type 0 为线下申请（spectrumType 传 1），1 对应 spectrumType 传 0
     */
    private void tiJiao(int type) {


        // Checks run in a fixed order and stop at the first empty field with a toast naming it, so
        // each press reports one missing field. id stays "" until onActivityResult stores a picked
        // account.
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
        if ("".equals(mEt_spectral_name.getText().toString())) {
            ToastUtils.showLong("请填入谱名");
            return;
        }
        if ("".equals(mEt_password.getText().toString())) {
            ToastUtils.showLong("请填入密码");
            return;
        }

        // Type 1 requires the eight per-person fees and six clan shares; type 0 requires contract
        // amount, node count and arrival date. The send button calls only type 0.
        if (type == 1) {

            if ("".equals(mEt_man_zs.getText().toString())) {
                ToastUtils.showLong("请填入男在世费用");
                return;
            }
            if ("".equals(mEt_wman_zs.getText().toString())) {
                ToastUtils.showLong("请填入女在世费用");
                return;
            }
            if ("".equals(mEt_man_bzs.getText().toString())) {
                ToastUtils.showLong("请填入男不在世费用");
                return;
            }
            if ("".equals(mEt_wman_bzs.getText().toString())) {
                ToastUtils.showLong("请填入女不在世费用");
                return;
            }
            if ("".equals(mEt_man_zspo.getText().toString())) {
                ToastUtils.showLong("请填入男在世配偶费用");
                return;
            }
            if ("".equals(mEt_wman_zspo.getText().toString())) {
                ToastUtils.showLong("请填入女在世配偶费用");
                return;
            }
            if ("".equals(mEt_man_bzspo.getText().toString())) {
                ToastUtils.showLong("请填入男不在世配偶费用");
                return;
            }
            if ("".equals(mEt_wman_bzspo.getText().toString())) {
                ToastUtils.showLong("请填入女不在世配偶费用");
                return;
            }
            if ("".equals(mEt_relatives.getText().toString())) {
                ToastUtils.showLong("请填入族谱利益分配亲友费用");
                return;
            }
            if ("".equals(mEt_friendntent.getText().toString())) {
                ToastUtils.showLong("请填入族谱利益分配好友费用");
                return;
            }
            if ("".equals(mEt_first_level.getText().toString())) {
                ToastUtils.showLong("请填入族谱利益分配一级会员费用");
                return;
            }
            if ("".equals(mEt_secondary.getText().toString())) {
                ToastUtils.showLong("请填入族谱利益分配二级会员费用");
                return;
            }
            if ("".equals(mEt_team.getText().toString())) {
                ToastUtils.showLong("请填入族谱利益分配队长费用");
                return;
            }
            if ("".equals(mEt_head.getText().toString())) {
                ToastUtils.showLong("请填入族谱利益分配团长费用");
                return;
            }

        } else if (type == 0) {

            if ("".equals(mEt_man_je.getText().toString())) {
                ToastUtils.showLong("请填入合同总金额");
                return;
            }
            if ("".equals(mEt_wman_gs.getText().toString())) {
                ToastUtils.showLong("请填入申请节点数");
                return;
            }
            if ("".equals(et_wman_ri_qi.getText().toString())) {
                ToastUtils.showLong("请填入到款日期");
                return;
            }

        }
        // The donation shares are required for both types.
        if ("".equals(mEt_jk_relatives.getText().toString())) {
            ToastUtils.showLong("请填入族谱捐款利益分配亲友费用");
            return;
        }
        if ("".equals(mEt_jk_friendntent.getText().toString())) {
            ToastUtils.showLong("请填入族谱捐款利益分配好友费用");
            return;
        }
        if ("".equals(mEt_jk_first_level.getText().toString())) {
            ToastUtils.showLong("请填入族谱捐款利益分配一级会员费用");
            return;
        }
        if ("".equals(mEt_jk_secondary.getText().toString())) {
            ToastUtils.showLong("请填入族谱捐款利益分配二级会员费用");
            return;
        }
        if ("".equals(mEt_jk_team.getText().toString())) {
            ToastUtils.showLong("请填入族谱捐款利益分配队长费用");
            return;
        }
        if ("".equals(mEt_jk_head.getText().toString())) {
            ToastUtils.showLong("请填入族谱捐款利益分配团长费用");
            return;
        }


        // This progress indicator is closed in onFinished, which xUtils calls after either success
        // or error.
        loadProgress("正在提交");

        RequestParams params = new RequestParams(Settings.Apply_New_Genealogy);
        params.addParameter("accountId", DBUtils.getInstance().getUserId());//账号id
        // Concatenating with "" turns null into the text "null": agentId stays "" on the change
        // path, but on the new-genealogy path it holds the agentId extra, so an absent extra is
        // sent as "null".
        params.addParameter("bindAccountId", "" + id);//新绑定账号id
        params.addParameter("agentId", "" + agentId);//代理id
        params.addParameter("name", mEt_name.getText().toString());
        params.addParameter("phone", mEt_phone.getText().toString());
        params.addParameter("spectrumName", mEt_spectral_name.getText().toString());
        params.addParameter("password", mEt_password.getText().toString());
        // Each branch adds only its own panel's fields, so a request carries either the
        // fee-and-share set or the contract set, never both.
        if (type == 1) {
            params.addParameter("spectrumType", 0);
            params.addParameter("manYesAlive", mEt_man_zs.getText().toString());
            params.addParameter("womanYesAlive", mEt_wman_zs.getText().toString());
            params.addParameter("manNoAlive", mEt_man_bzs.getText().toString());
            params.addParameter("womanNoAlive", mEt_wman_bzs.getText().toString());
            params.addParameter("manSpouseYesAlive", mEt_man_zspo.getText().toString());
            params.addParameter("womanSpouseYesAlive", mEt_wman_zspo.getText().toString());
            params.addParameter("manSpouseNoAlive", mEt_man_bzspo.getText().toString());
            params.addParameter("womanSpouseNoAlive", mEt_wman_bzspo.getText().toString());
            params.addParameter("clanTaxation", mEt_taxes.getText().toString());
            params.addParameter("clanPlatform", mEt_platform.getText().toString());
            params.addParameter("clanRelatives", mEt_relatives.getText().toString());
            params.addParameter("clanFriend", mEt_friendntent.getText().toString());
            params.addParameter("clanOnevip", mEt_first_level.getText().toString());
            params.addParameter("clanTwovip", mEt_secondary.getText().toString());
            params.addParameter("clanCaptain", mEt_team.getText().toString());
            params.addParameter("clanCommander", mEt_head.getText().toString());


        } else if (type == 0) {
            params.addParameter("spectrumType", 1);
            params.addParameter("contractMoney", mEt_man_je.getText().toString());
            params.addParameter("openNodeNum", mEt_wman_gs.getText().toString());
            params.addParameter("arrivalTime", et_wman_ri_qi.getText().toString());
        }

        // Donation fees and shares are sent for both types; the two jk fee fields are not
        // validated above and can be sent empty.
        params.addParameter("taxation", mEt_jk_taxes.getText().toString());
        params.addParameter("platform", mEt_jk_platform.getText().toString());
        params.addParameter("relatives", mEt_jk_relatives.getText().toString());
        params.addParameter("friend", mEt_jk_friendntent.getText().toString());
        params.addParameter("onevip", mEt_jk_first_level.getText().toString());
        params.addParameter("twovip", mEt_jk_secondary.getText().toString());
        params.addParameter("captain", mEt_jk_team.getText().toString());
        params.addParameter("commander", mEt_jk_head.getText().toString());
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("返回数据" + s);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    // getString turns a numeric state into text, so both 1 and "1" match; a
                    // missing state throws JSONException, which is only printed, leaving the form
                    // open with no toast.
                    String state = jsonObject.getString("state");
                    if ("1".equals(state)) {
                        ToastUtils.showLong("申请成功,待审核");

                        // Only state "1" closes the screen; any other state shows a failure toast
                        // and keeps the form for another try.
                        finish();


                    } else {
                        ToastUtils.showLong("申请失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.d("错误原因:" + throwable.getMessage());
                // Network errors keep the form open as well, so the user can press send again.
                ToastUtils.showLong("申请失败");
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {//请求结束时调用，无论成功还是失败都会调用。
                dismissProgress();
            }
        });

    }

    /**
     * Captured once when the activity is created and never updated, so the date picker opens at
     * that day every time.
     */
    Calendar calender = Calendar.getInstance();
    /**
     * Kept so a tap while the dialog is on screen reuses it instead of stacking a second one.
     */
    private DatePickerDialog datePickerDialog;
    private TextView mTv_account;
    private LinearLayout ll_tpye;
    private TextView tv_tpye;
    private ImageView iv_tpye;
    private EditText mEt_name;
    private EditText mEt_phone;
    private EditText mEt_spectral_name;
    private EditText mEt_password;
    /**
     * Account bound through the search screen; "" means none picked yet, which tiJiao rejects
     * before anything is sent.
     */
    public String id = "";
    /**
     * Stays "" unless onCreate takes the new-genealogy path and copies the agentId extra.
     */
    private String agentId = "";

    /**
     * Used on the change path. It shows progress and posts a request but never reads the response
     * body. setView runs in onFinished, which follows both success and error, so the form is
     * filled in every outcome, and twice after success because onSuccess calls it too.
     */
    private void intData() {
        loadProgress("正在请求数据");
        RequestParams params = new RequestParams("");


        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                setView();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.d("错误原因:" + throwable.getMessage());
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {//请求结束时调用，无论成功还是失败都会调用。
                setView();
                dismissProgress();
            }
        });
    }

    /**
     * Writes fixed texts into the account, identity, per-person fee and clan fee and share fields,
     * leaving the offline and donation fields untouched. Each setText fires the clan share check;
     * with all eight terms at 10 it totals 80, so no warning.
     */
    private void setView() {
        mTv_account.setText("示例用户");
        mEt_name.setText("示例用户");
        mEt_phone.setText("13800000000");
        mEt_spectral_name.setText("示例用户");
        mTv_account.setText("示例用户的谱");
        mEt_password.setText("88888");
        mEt_man_zs.setText("10");
        mEt_wman_zs.setText("10");
        mEt_man_bzs.setText("10");
        mEt_wman_bzs.setText("10");
        mEt_man_zspo.setText("10");
        mEt_wman_zspo.setText("10");
        mEt_man_bzspo.setText("10");
        mEt_wman_bzspo.setText("10");
        mEt_taxes.setText("10");
        mEt_platform.setText("10");
        mEt_relatives.setText("10");
        mEt_friendntent.setText("10");
        mEt_first_level.setText("10");
        mEt_secondary.setText("10");
        mEt_team.setText("10");
        mEt_head.setText("10");
    }

    private LinearLayout mLl_xs;//线上
    private LinearLayout mLl_xx;//线下

    /**
     * Offline-panel inputs: contract amount, requested node count and the arrival date; the date
     * view is a TextView written only by the date picker.
     */
    private EditText mEt_man_je;
    private EditText mEt_wman_gs;
    private TextView et_wman_ri_qi;

    /**
     * Clan fee and share fields; the first two also feed both share-sum checks and are filled from
     * the server on the new-genealogy path.
     */
    private EditText mEt_taxes;//税费
    private EditText mEt_platform;//平台费
    private EditText mEt_relatives;//亲友比例
    private EditText mEt_friendntent;//好友比例
    private EditText mEt_first_level;//一级会员比例
    private EditText mEt_secondary;//二级会员比例
    private EditText mEt_team;//队长比例
    private EditText mEt_head;//团长比例
    private EditText mEt_man_zs;//男在世比例
    private EditText mEt_wman_zs;//女在世比例
    private EditText mEt_man_bzs;//男不在世比例
    private EditText mEt_wman_bzs;//女不在世比例
    private EditText mEt_man_zspo;//男在世配偶之比例
    private EditText mEt_wman_zspo;//女在世配偶之比例
    private EditText mEt_man_bzspo;//男不在世配偶之比例
    private EditText mEt_wman_bzspo;//女不在世配偶之比例


    /**
     * Donation group; sent on both form types, and the two fee fields are set from the same server
     * values as the clan fees.
     */
    private EditText mEt_jk_taxes;//税费
    private EditText mEt_jk_platform;//平台费
    private EditText mEt_jk_relatives;//亲友比例
    private EditText mEt_jk_friendntent;//好友比例
    private EditText mEt_jk_first_level;//一级会员比例
    private EditText mEt_jk_secondary;//二级会员比例
    private EditText mEt_jk_team;//队长比例
    private EditText mEt_jk_head;//团长比例

    /**
     * The spinner switches the online and offline panels; bt_fs is the send button whose handler
     * reads those panels' visibility.
     */
    private Spinner ftv_tpye;
    private Button bt_fs;

    /**
     * Looks up every view from activity_apply_for_changes; it must follow setContentView, because
     * before that the layout holding these ids is not loaded and each lookup returns null.
     */
    private void bindViews() {
        mTv_account = (TextView) findViewById(R.id.tv_account);
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mEt_spectral_name = (EditText) findViewById(R.id.et_spectral_name);
        mEt_password = (EditText) findViewById(R.id.et_password);

        ll_tpye = (LinearLayout) findViewById(R.id.ll_tpye);
        tv_tpye = (TextView) findViewById(R.id.tv_tpye);
        ftv_tpye = (Spinner) findViewById(R.id.ftv_tpye);
        iv_tpye = (ImageView) findViewById(R.id.iv_tpye);
        mLl_xs = (LinearLayout) findViewById(R.id.ll_xs);
        mLl_xx = (LinearLayout) findViewById(R.id.ll_xx);

        mEt_man_je = (EditText) findViewById(R.id.et_man_je);
        mEt_wman_gs = (EditText) findViewById(R.id.et_wman_gs);
        et_wman_ri_qi = (TextView) findViewById(R.id.et_wman_ri_qi);

        mEt_man_zs = (EditText) findViewById(R.id.et_man_zs);
        mEt_wman_zs = (EditText) findViewById(R.id.et_wman_zs);
        mEt_man_bzs = (EditText) findViewById(R.id.et_man_bzs);
        mEt_wman_bzs = (EditText) findViewById(R.id.et_wman_bzs);
        mEt_man_zspo = (EditText) findViewById(R.id.et_man_zspo);
        mEt_wman_zspo = (EditText) findViewById(R.id.et_wman_zspo);
        mEt_man_bzspo = (EditText) findViewById(R.id.et_man_bzspo);
        mEt_wman_bzspo = (EditText) findViewById(R.id.et_wman_bzspo);


        mEt_taxes = (EditText) findViewById(R.id.et_taxes);
        mEt_platform = (EditText) findViewById(R.id.et_platform);
        mEt_relatives = (EditText) findViewById(R.id.et_relatives);
        mEt_friendntent = (EditText) findViewById(R.id.et_friendntent);
        mEt_first_level = (EditText) findViewById(R.id.et_first_level);
        mEt_secondary = (EditText) findViewById(R.id.et_secondary);
        mEt_team = (EditText) findViewById(R.id.et_team);
        mEt_head = (EditText) findViewById(R.id.et_head);

        mEt_jk_taxes = (EditText) findViewById(R.id.et_jk_taxes);
        mEt_jk_platform = (EditText) findViewById(R.id.et_jk_platform);
        mEt_jk_relatives = (EditText) findViewById(R.id.et_jk_relatives);
        mEt_jk_friendntent = (EditText) findViewById(R.id.et_jk_friendntent);
        mEt_jk_first_level = (EditText) findViewById(R.id.et_jk_first_level);
        mEt_jk_secondary = (EditText) findViewById(R.id.et_jk_secondary);
        mEt_jk_team = (EditText) findViewById(R.id.et_jk_team);
        mEt_jk_head = (EditText) findViewById(R.id.et_jk_head);

        bt_fs = (Button) findViewById(R.id.bt_fs);
    }


}
