/*
 * Offers two buttons, each of which opens a different QR code information screen.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_select_qrcode_type)
public class SelectQRCodeTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("选择类型", true);
    }

    @Event(R.id.btn_generate_by_nothing)
    private void toGenerateByNothing(View view) {
        startActivity(new Intent(SelectQRCodeTypeActivity.this, QRCodeInfoByNothingActivity.class));
    }

    @Event(R.id.btn_generate_by_id)
    private void toGenerateById(View view) {
        startActivity(new Intent(SelectQRCodeTypeActivity.this, QRCodeInfoByIdActivity.class));
    }
}
