/*
 * Sets up a form screen: onCreate inflates its layout, then bindViews looks up each widget by id
 * and stores it in a field, and intData runs last. The order matters because findViewById finds
 * these views only after setContentView has inflated the layout. Anything intData does with the
 * fields also needs bindViews to have filled them first.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

public class ZuPuZlActivity extends BaseActivity {

    /**
     * Widget references filled once by bindViews; each stays null until onCreate has called it.
     */
    private EditText mEt_name;
    private EditText mEt_pas;
    private TextView mTv_tpye;
    private LinearLayout mLl_tpye;
    private Spinner mFtv_tpye;
    private ImageView mIv_tpye;
    private LinearLayout mLl_xs;
    private EditText mEt_man_zs;
    private EditText mEt_wman_zs;
    private EditText mEt_man_bzs;
    private EditText mEt_wman_bzs;
    private EditText mEt_man_zspo;
    private EditText mEt_wman_zspo;
    private EditText mEt_man_bzspo;
    private EditText mEt_wman_bzspo;
    private LinearLayout mLl_xx;
    private EditText mEt_man_je;
    private EditText mEt_wman_gs;
    private EditText mEt_wman_sy;
    private Button mBt_fs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zu_pu_zl);
        bindViews();
        intData();
    }

    private void intData() {

    }

    /**
     * Each cast must match the widget type declared for that id in the layout; a mismatch throws
     * ClassCastException when the screen opens.
     */
    private void bindViews() {
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_pas = (EditText) findViewById(R.id.et_pas);
        mTv_tpye = (TextView) findViewById(R.id.tv_tpye);
        mLl_tpye = (LinearLayout) findViewById(R.id.ll_tpye);
        mFtv_tpye = (Spinner) findViewById(R.id.ftv_tpye);
        mIv_tpye = (ImageView) findViewById(R.id.iv_tpye);
        mLl_xs = (LinearLayout) findViewById(R.id.ll_xs);
        mEt_man_zs = (EditText) findViewById(R.id.et_man_zs);
        mEt_wman_zs = (EditText) findViewById(R.id.et_wman_zs);
        mEt_man_bzs = (EditText) findViewById(R.id.et_man_bzs);
        mEt_wman_bzs = (EditText) findViewById(R.id.et_wman_bzs);
        mEt_man_zspo = (EditText) findViewById(R.id.et_man_zspo);
        mEt_wman_zspo = (EditText) findViewById(R.id.et_wman_zspo);
        mEt_man_bzspo = (EditText) findViewById(R.id.et_man_bzspo);
        mEt_wman_bzspo = (EditText) findViewById(R.id.et_wman_bzspo);
        mLl_xx = (LinearLayout) findViewById(R.id.ll_xx);
        mEt_man_je = (EditText) findViewById(R.id.et_man_je);
        mEt_wman_gs = (EditText) findViewById(R.id.et_wman_gs);
        mEt_wman_sy = (EditText) findViewById(R.id.et_wman_sy);
        mBt_fs = (Button) findViewById(R.id.bt_fs);
    }
}
