package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.QRCodeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 捐赠二维码：把填好的捐赠信息（名单、类型、金额、说明）生成二维码显示
 */
@ContentView(R.layout.activity_generate_qrcode)
public class GenerateQRCodeActivity extends BaseActivity {

    @ViewInject(R.id.generate_qrcode_info_tv)
    private TextView tvInfo;
    @ViewInject(R.id.generate_qrcode_iv)
    private ImageView ivQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("生成二维码", true);
        Intent intent = getIntent();
        String bangdan = intent.getStringExtra(QRCodeInfoByIdActivity.BANGDAN);
        String donateType = intent.getStringExtra(QRCodeInfoByIdActivity.DONATE_TYPE);
        String money = intent.getStringExtra(QRCodeInfoByIdActivity.MONEY);
        String explain = intent.getStringExtra(QRCodeInfoByIdActivity.EXPLAIN);
        tvInfo.setText(bangdan + "\n" + donateType + "\n" + money + "元\n" + explain);
        // 二维码内容：捐赠记录的 JSON，不含 token
        JSONObject record = new JSONObject();
        record.put(QRCodeInfoByIdActivity.BANGDAN_ID, intent.getIntExtra(QRCodeInfoByIdActivity.BANGDAN_ID, 0));
        record.put(QRCodeInfoByIdActivity.DONATE_TYPE_ID, intent.getIntExtra(QRCodeInfoByIdActivity.DONATE_TYPE_ID, 0));
        record.put(QRCodeInfoByIdActivity.MONEY, money);
        record.put(QRCodeInfoByIdActivity.EXPLAIN, explain);
        QRCodeUtils.getInstance().generateQRCode(record.toJSONString(), ivQRCode);
    }
}
