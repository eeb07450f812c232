package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.GenealogyTable;
import com.xc.app.five_eight_four.util.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 总族谱表：设置族谱目录的网址
 */
public class GenealogyTableActivity extends BaseActivity {

    /** 族谱目录网址须整串匹配（http或https开头） */
    public static final String regex = "https?://[\\w.-]+(:\\d+)?(/[\\w./?%&=#+:~-]*)?";

    private FamilyMember familymember;
    private EditText et_web_site;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genealogy_table);
        initActionBar("总族谱表", true);
        familymember = (FamilyMember) getIntent().getSerializableExtra("familymember");
        et_web_site = (EditText) findViewById(R.id.et_web_site);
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
        RequestParams params = new RequestParams(Settings.GET_DIRECTORY);
        params.addParameter("detailId", detailId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("state") == 1) {
                        GenealogyTable table = com.alibaba.fastjson.JSONObject.parseObject(json.getString("data"), GenealogyTable.class);
                        et_web_site.setText(table.getWebSite());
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
        String webSite = et_web_site.getText().toString().trim();
        if (!webSite.matches(regex)) {
            ToastUtil.show("族谱目录网址有误");
            return;
        }
        RequestParams params = new RequestParams(Settings.SET_DIRECTORY);
        params.addParameter("detailId", detailId());
        params.addParameter("webSite", webSite);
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
