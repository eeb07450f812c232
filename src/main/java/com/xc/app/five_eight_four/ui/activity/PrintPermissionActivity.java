/*
 * Shows a single switch for a print permission setting, loads its value when the screen opens and
 * submits a change whenever the user flips it. isInitData keeps the programmatic update made
 * during loading from counting as a user change and triggering a submit. A submit disables the
 * switch and shows a progress dialog until the request finishes. The screen closes when the server
 * answers with state 1.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.Privacy;
import com.xc.app.five_eight_four.util.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PrintPermissionActivity extends BaseActivity {

    private Switch sw_dy_xx;
    /**
     * True only while intData's callback sets the switch, so the change listener skips that
     * change.
     */
    private boolean isInitData = false;//intData 设置开关时不提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_permission);
        initActionBar("打印权限设置");
        sw_dy_xx = (Switch) findViewById(R.id.sw_dy_xx);
        intData();
        sw_dy_xx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Only user-driven changes reach sumbit; the switch change made during loading is
                // filtered out here.
                if (!isInitData) sumbit(isChecked);

            }
        });
    }
    private void sumbit(boolean isChecked) { //电子功德光谱是否开启请求
        // The progress text says "正在关闭" (closing) unless the switch was turned on, in which case
        // it says "正在开启" (opening).
        String text = "正在关闭";
        if (isChecked) {
            text = "正在开启";
        }
        loadProgress(text);
        // Disabling the switch stops a second toggle while a request is pending; onFinished
        // enables it again.
        sw_dy_xx.setEnabled(false);
        RequestParams params = new RequestParams(Settings.QUERY_ELECTRONIC_SPECTRUM);
        // The new checked state is sent as the "all" parameter.
        params.addParameter("all", isChecked);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("数据"+result);
                try {
                    JSONObject json = new JSONObject(result);
                    // State 1 closes the screen and state 0 shows a failure toast; other states
                    // and JSON parse errors are only logged.
                    int state = json.getInt("state");
                    if(state == 1){
                        LogUtils.d("数据"+json.getString("data"));
                        finish();
                    }else if(state == 0){  // 失败
                        ToastUtil.show("获取数据失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("数据错误："+ e.getMessage() );
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success or failure, so the switch and the progress dialog
                // are always restored.
                sw_dy_xx.setEnabled(true);
                dismissProgress();
            }
        });

    }

    private void intData() { //电子功德光谱是否开启请求
        RequestParams params = new RequestParams(Settings.QUERY_ELECTRONIC_SPECTRUM);
        // The current setting is looked up with the clan id and an empty dataId.
        params.addParameter("clanId", getClanId());
        params.addParameter("dataId", "");
        x.http().get(params, new Callback.CommonCallback<Privacy>() {
            @Override
            public void onSuccess(Privacy usdtResponse) {
                //是否对电子功德光谱可见
                 isInitData = true;
                 sw_dy_xx.setChecked(true);
                 isInitData = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
