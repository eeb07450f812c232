package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 更换绑定手机：显示当前绑定的手机号，新号码在身份认证界面验证后绑定
 */
@ContentView(R.layout.activity_change_bind_phone)
public class ChangeBindPhoneActivity extends BaseActivity {

    @ViewInject(R.id.tv_bind_phone)
    private TextView tvBindPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("更换手机号", true);
        tvBindPhone.setText(getIntent().getStringExtra("phone"));
    }

    @Event(R.id.btn_change_phone)
    private void toChange(View v) {
        JumpToActivity(this, IdentificationActivity.class);
        finish();
    }
}
