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
 * 总谱信息设置：族谱分享时的标题
 */
public class GenealogySettingActivity extends BaseActivity {

    private FamilyMember familymember;
    private EditText et_share_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genealogy_setting);
        initActionBar("总谱信息设置", true);
        familymember = (FamilyMember) getIntent().getSerializableExtra("familymember");
        et_share_title = (EditText) findViewById(R.id.et_share_title);
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        load();
    }

    private String detailId() {
        return familymember == null ? "" : familymember.getMemberId();
    }

    private void load() {
        RequestParams params = new RequestParams(Settings.GET_CUSTOM_CONTENT);
        params.addParameter("customerId", familymember == null ? "" : familymember.getCustomerId());
        params.addParameter("clan_Id", getClanId());
        params.addParameter("detailId", detailId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("state") == 1) {
                        GetContent content = com.alibaba.fastjson.JSONObject.parseObject(json.getString("data"), GetContent.class);
                        et_share_title.setText(content.getTitle());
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
        String title = et_share_title.getText().toString().trim();
        if (title.isEmpty()) {
            ToastUtil.show("请输入分享标题");
            return;
        }
        RequestParams params = new RequestParams(Settings.SET_CUSTOM_CONTENT);
        params.addParameter("clan_Id", getClanId());
        params.addParameter("detailId", detailId());
        params.addParameter("title", title);
        x.http().get(params, new Callback.CommonCallback<String>() {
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
