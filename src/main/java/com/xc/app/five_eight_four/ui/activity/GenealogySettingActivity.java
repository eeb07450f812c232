package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.GetContent;
import com.xc.app.five_eight_four.util.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 总谱信息设置：族谱分享时的标题。读取、修改后保存一项设置，子类换掉界面、请求和校验
 */
public class GenealogySettingActivity extends BaseActivity {

    protected FamilyMember familymember;
    protected EditText et_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        familymember = (FamilyMember) getIntent().getSerializableExtra("familymember");
        initView();
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        load();
    }

    protected void initView() {
        setContentView(R.layout.activity_genealogy_setting);
        initActionBar("总谱信息设置", true);
        et_value = (EditText) findViewById(R.id.et_share_title);
    }

    protected String detailId() {
        return familymember == null ? "" : familymember.getMemberId();
    }

    protected RequestParams loadParams() {
        RequestParams params = new RequestParams(Settings.GET_CUSTOM_CONTENT);
        params.addParameter("customerId", familymember == null ? "" : familymember.getCustomerId());
        params.addParameter("clan_Id", getClanId());
        params.addParameter("detailId", detailId());
        return params;
    }

    /** 服务器返回的data中要显示的值 */
    protected String valueOf(String data) {
        return com.alibaba.fastjson.JSONObject.parseObject(data, GetContent.class).getTitle();
    }

    /** 输入不合要求时的提示，合要求时为null */
    protected String refusal(String value) {
        return value.isEmpty() ? "请输入分享标题" : null;
    }

    protected RequestParams saveParams(String value) {
        RequestParams params = new RequestParams(Settings.SET_CUSTOM_CONTENT);
        params.addParameter("clan_Id", getClanId());
        params.addParameter("detailId", detailId());
        params.addParameter("title", value);
        return params;
    }

    private void load() {
        x.http().get(loadParams(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("state") == 1) {
                        et_value.setText(valueOf(json.getString("data")));
                    }
                } catch (Exception e) {
                    LogUtils.d("数据错误：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("请求服务器失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void save() {
        String value = et_value.getText().toString().trim();
        String refusal = refusal(value);
        if (refusal != null) {
            ToastUtil.show(refusal);
            return;
        }
        x.http().get(saveParams(value), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (new JSONObject(result).getInt("state") == 1) {
                        ToastUtil.show("保存成功");
                        finish();
                    } else {
                        ToastUtil.show("保存失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("数据错误：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("请求服务器失败");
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
