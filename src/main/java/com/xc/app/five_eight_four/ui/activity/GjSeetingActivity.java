/*
 * Shows and edits a per-clan password setting for the current customer. initData fetches the
 * setting, parses its "data" field into gjseeting, and sets two mutually exclusive check boxes
 * plus a row showing the current password. Tapping the "gk" row or box resubmits the stored phone
 * and password with the password flag off. Tapping the "sz" row or box submits at once when a
 * password is already stored, and otherwise opens a dialog to enter one; the "xg" text opens that
 * dialog prefilled. Each successful submit calls initData again, so the screen shows what the
 * server stored.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.Gjseeting;
import com.xc.app.five_eight_four.util.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GjSeetingActivity extends BaseActivity {

    private LinearLayout mLl_gk;
    private CheckBox mCb_gk;
    private LinearLayout mLl_sz;
    private CheckBox mCb_sz;
    private LinearLayout mLl_xg;
    private TextView tv_psd,mTv_xg;
    /**
     * Null until a fetch returns state 1; submit and the click handlers fall back to app-level
     * ids, empty strings or true while it is null.
     */
    private Gjseeting gjseeting;
    /**
     * Holds the view of the most recent dialog, replaced on each showaAler call.
     */
    private View inflate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gj_seeting);
        initActionBar("关联权限");
        // Views are bound before initData and setOclick, since both the response handler and the
        // listeners use these fields.
        bindViews();
        initData();
        setOclick();
    }

    private void initData() {
        RequestParams rp = new RequestParams(Settings.ELECTRONIC_HANG);
        rp.addParameter("customerId", BaseApplication.getCustomerId());
        rp.addParameter("clanId", getClanId());
        x.http().get(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 返回数据中含有密码，不记录原文
                LogUtils.d("数据已返回");
                try {
                    JSONObject obj = new JSONObject(result);
                    // State 1 applies the setting and state 0 shows a failure toast; any other
                    // state changes nothing, and parse errors are only logged.
                    int state = obj.getInt("state");
                    if (state == 1) {
                        String data = obj.getString("data");
                        gjseeting = com.alibaba.fastjson.JSONObject.parseObject(data, Gjseeting.class);
                        // The two boxes always end opposite: sz is checked when the server reports
                        // a password set, gk otherwise.
                        mCb_sz.setChecked(gjseeting.isIsSetPassword());
                        mCb_gk.setChecked(!gjseeting.isIsSetPassword());
                        // An empty stored password hides the row that shows the password and its
                        // edit link.
                        if(!"".equals(gjseeting.getPassword())){
                            mLl_xg.setVisibility(View.VISIBLE);
                            tv_psd.setText("已经设置密码："+gjseeting.getPassword());
                        }else{
                            mLl_xg.setVisibility(View.GONE);
                        }
                    } else if (state == 0) {
                        ToastUtil.show("失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    public void submit(String moblie, String password) {
        RequestParams rp = new RequestParams(Settings.ELECTRONIC_HANG_PASSWORD);
        // Each id comes from the fetched setting when present; before the first fetch the customer
        // and clan ids come from the app and this activity, id is sent empty and isSearch as true.
        rp.addParameter("customerId", null != gjseeting ? (long) gjseeting.getCustomerId() : BaseApplication.getCustomerId());
        rp.addParameter("clanId", null != gjseeting ? Integer.valueOf(gjseeting.getClanId()) : getClanId());
        rp.addParameter("id", null != gjseeting ? Integer.valueOf(gjseeting.getId()) : "");
        rp.addParameter("isSearch", null != gjseeting ? gjseeting.isIsSearch() : true);
        // Read from the sz box at send time, so callers set the boxes before calling submit.
        rp.addParameter("isSetPassword", mCb_sz.isChecked());
        rp.addParameter("password", password);
        rp.addParameter("mobilePhone", moblie);
        x.http().get(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("数据：" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int state = obj.getInt("state");
                    if (state == 1) {
                        // Re-fetching overwrites gjseeting and both boxes with the server's
                        // values, replacing any local box state.
                        initData();
                        ToastUtil.show("保存成功");
                    } else if (state == 0) {
                        ToastUtil.show("修改失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("修改失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network failure the boxes keep their local state until the next successful
                // fetch.
                ToastUtil.show("修改失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setOclick() {
        // Row and box share this logic: check gk, uncheck sz and resubmit the existing phone and
        // password, so the stored password is kept while isSetPassword is sent as false.
        mLl_gk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCb_gk.setChecked(true);
                mCb_sz.setChecked(false);
                submit(gjseeting == null ? "" : gjseeting.getMobilePhone(), gjseeting == null ? "" : gjseeting.getPassword());
            }
        });
        mCb_gk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCb_gk.setChecked(true);
                mCb_sz.setChecked(false);
                submit(gjseeting == null ? "" : gjseeting.getMobilePhone(), gjseeting == null ? "" : gjseeting.getPassword());
            }
        });
        mLl_sz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a fresh setting with an empty password goes to the else branch, checks
                // sz and opens a blank dialog; nothing is sent until the dialog is confirmed.
                if (gjseeting != null && !"".equals(gjseeting.getPassword())) {
                    mCb_gk.setChecked(false);
                    mCb_sz.setChecked(true);
                    submit(gjseeting.getMobilePhone(), gjseeting.getPassword());
                } else {
                    mCb_sz.setChecked(true);
                    showaAler("", "");
                }
            }
        });
        mCb_sz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gjseeting != null && !"".equals(gjseeting.getPassword())) {
                    mCb_gk.setChecked(false);
                    mCb_sz.setChecked(true);
                    submit(gjseeting.getMobilePhone(), gjseeting.getPassword());
                } else {
                    // The box has already toggled itself on click, so this branch only opens the
                    // blank dialog.
                    showaAler("", "");
                }
            }
        });
        mTv_xg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first successful fetch this tap does nothing.
                if(gjseeting!=null){
                    showaAler(gjseeting.getPassword(),gjseeting.getMobilePhone());
                }
            }
        });
    }



    private void bindViews() {
        mLl_gk = (LinearLayout) findViewById(R.id.ll_gk);
        mCb_gk = (CheckBox) findViewById(R.id.cb_gk);
        mLl_sz = (LinearLayout) findViewById(R.id.ll_sz);
        mCb_sz = (CheckBox) findViewById(R.id.cb_sz);
        mLl_xg = (LinearLayout) findViewById(R.id.ll_xg);
        tv_psd = (TextView) findViewById(R.id.tv_psd);
        mTv_xg = (TextView) findViewById(R.id.tv_xg);
    }

    public void showaAler(String paw,String phone) {
        try {
            // The dialog layout supplies the password and phone fields; it is inflated without a
            // parent because the dialog hosts it.
            inflate = LayoutInflater.from(this).inflate(
                    R.layout.qu_xian, null);
            EditText et_psw = (EditText) inflate.findViewById(R.id.et_psw);
            EditText et_phone = (EditText) inflate.findViewById(R.id.et_phone);
            new AlertDialog.Builder(this).setTitle("密码设置")
                    .setView(inflate)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty password blocks the submit, but the builder's positive
                            // button still closes the dialog, leaving the boxes as they were set
                            // before it opened.
                            if(et_psw.getText().toString().isEmpty()){
                                ToastUtil.show("请填入密码");
                                return;
                            }
                            GjSeetingActivity.this.submit("" + et_phone.getText().toString(), "" + et_psw.getText().toString());
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            // The fields are filled after show(), using the same views placed in the dialog; any
            // exception in this method is swallowed.
            et_psw.setText(paw);
            et_phone.setText(phone);
        } catch (Exception e) {

        }


    }

}
