/*
 * Collects a feedback title and body, shows a live character count for each, and on the submit
 * button posts both as form parameters through xUtils. onCreate sets the layout and action bar,
 * binds the five views and then attaches the listeners. The click handler checks that both fields
 * are filled before it calls submit. submit shows a progress indicator before the request, and the
 * request callback dismisses it when the call ends.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FeedbackActivity extends BaseActivity {

    private EditText mEt_bt;
    private TextView mTv_zs1;
    private EditText mEt_nr;
    private TextView mTv_zs2;
    private Button mBt_tj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initActionBar("反馈信息");
        // bindViews has to run before intListener, because the listeners are attached to these
        // fields and a null field would throw a NullPointerException.
        bindViews();
        intListener();
    }

    private void intListener() {
        mEt_bt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 15, so typing "abc" makes the counter read "3/15";
                // it updates after every edit, deletions included.
                mTv_zs1.setText(s.toString().length()+"/15");
            }
        });
        mEt_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same counter for the body, so a 42-character body shows "42/200".
                mTv_zs2.setText(s.toString().length()+"/200");
            }
        });

        mBt_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submission is blocked with a toast if either field is empty; no trimming is
                // done, so a title of only spaces passes this check.
                if (mEt_bt.getText().toString().isEmpty() ||mEt_nr.getText().toString().isEmpty()){
                    ToastUtil.show("请输入标题或内容");
                    return;
                }else {
                    submit();
                }

            }
        });
    }

    //提交信息
    private void submit() {
        // 步骤1、数据上传
       loadProgress("正在提交");
        String url="";
        RequestParams params = new RequestParams(url);

        // Both values are read from the fields at the moment of submission and sent under the two
        // parameter names shown.
        params.addParameter("标题", mEt_bt.getText().toString());
        params.addParameter("内容", mEt_nr.getText().toString());
        // The post runs asynchronously, so submit returns at once and the results arrive later
        // through the callback methods below.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is only logged with its message and stack trace, so the user sees the
                // progress indicator close with no toast.
                LogUtils.d("错误原因:" + ex.getMessage());
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
               // onFinished runs after success, error or cancel alike, so the indicator shown when
               // submit starts is closed on every path.
               dismissProgress();
            }
        });
    }

    /**
     * Each cast assumes the view type declared in activity_feedback; a mismatched view type would
     * make the cast throw.
     */
    private void bindViews() {
        mEt_bt = (EditText) findViewById(R.id.et_bt);
        mTv_zs1 = (TextView) findViewById(R.id.tv_zs1);
        mEt_nr = (EditText) findViewById(R.id.et_nr);
        mTv_zs2 = (TextView) findViewById(R.id.tv_zs2);
        mBt_tj = (Button) findViewById(R.id.bt_tj);
    }
}
