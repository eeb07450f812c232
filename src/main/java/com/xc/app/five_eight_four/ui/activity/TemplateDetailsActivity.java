/*
 * Shows a template's name, image and amount in three bound views. onCreate binds them and then
 * sends a GET request; setView runs from onFinished, which xUtils calls after success, error or
 * cancellation, so the labels are filled whichever way the request ends.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Summary       模板详情
 */

public class TemplateDetailsActivity extends BaseActivity {


    private TextView mTv_mc;
    private ImageView mIv_tp;
    private EditText mEt_je;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_details);
        initActionBar("模板详情");
        bindViews();
        intData();
    }

    private void intData() {
        RequestParams params=new RequestParams("");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only toasts here; the labels are still filled afterwards by
                // onFinished.
                ToastUtil.show("请求服务器失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                setView();
                dismissProgress();
            }
        });
    }

    private void setView() {
        Glide.with(this).load("").into(mIv_tp);
        // The amount sits in an EditText, so the user can change the preset 100.
        mEt_je.setText("100");
        mTv_mc.setText("李华族谱");
    }


    /**
     * Must run before intData, because setView writes to these fields from the request callback.
     */
    private void bindViews() {
        mTv_mc = findViewById(R.id.tv_mc);
        mIv_tp = findViewById(R.id.iv_tp);
        mEt_je = findViewById(R.id.et_je);
    }
}
