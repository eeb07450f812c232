package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.widget.RankingPopup;
import com.xc.app.five_eight_four.ui.widget.showPickerDialogPopu;
import com.xc.app.five_eight_four.ui.widget.wifesPopu;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 录入人物信息：type为"MY"（本人）、"agent"（代理录入本人）、"seeting"（修改familymember）或与familymember的关系（添加亲人）
 */
@ContentView(R.layout.activity_fill_information)
public class FillInformationActivity extends BaseActivity {

    @ViewInject(R.id.fill_relation_tv)
    TextView relation_tv;
    @ViewInject(R.id.fill_name_et)
    EditText name_et;
    @ViewInject(R.id.fill_man_rb)
    RadioButton man_rb;
    @ViewInject(R.id.fill_woman_rb)
    RadioButton woman_rb;
    @ViewInject(R.id.fill_ranking_tv)
    TextView ranking_tv;
    @ViewInject(R.id.fill_birthday_tv)
    TextView birthday_tv;
    @ViewInject(R.id.fill_mother_tv)
    TextView mother_tv;
    @ViewInject(R.id.fill_save_bt)
    Button save_bt;

    protected String type;
    protected FamilyMember familymember;
    private long toproxy;
    private String motherId = "";
    private RankingPopup rankingPopup;
    private showPickerDialogPopu pickerPopu;
    private wifesPopu wifesPopu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        familymember = (FamilyMember) getIntent().getSerializableExtra("familymember");
        toproxy = getIntent().getLongExtra("toproxy", -1);
        boolean edit = "seeting".equals(type);
        initActionBar(edit ? "修改信息" : "录入信息");
        if (edit) {
            relation_tv.setText("修改：" + familymember.getMemberName());
            name_et.setText(familymember.getMemberName());
            if (!"0".equals(familymember.getSeniority())) {
                ranking_tv.setText(familymember.getSeniority());
            }
        } else if (familymember != null && !"agent".equals(type)) {
            relation_tv.setText("添加" + familymember.getMemberName() + "的" + type);
        } else {
            relation_tv.setText("录入本人信息");
        }
        String sex = edit ? familymember.getSex() : sexOf(type);
        man_rb.setChecked("男".equals(sex));
        woman_rb.setChecked("女".equals(sex));
        // 添加儿女时可选其母亲（或父亲）：当前人物的配偶
        boolean child = familymember != null && familymember.getSpouse() != null && !familymember.getSpouse().isEmpty()
                && type.matches("儿子|女儿|抚.*");
        mother_tv.setVisibility(child ? View.VISIBLE : View.GONE);
        setOnClick();
    }

    /** 关系决定的性别；配偶与当前人物相反，本人不定 */
    private String sexOf(String relation) {
        if (relation.matches("父亲|哥哥|弟弟|儿子|抚子|抚孙|抚曾孙")) return "男";
        if (relation.matches("母亲|姐姐|妹妹|女儿|抚女|抚孙女|抚曾孙女")) return "女";
        if ("配偶".equals(relation) && familymember != null) return "男".equals(familymember.getSex()) ? "女" : "男";
        return "";
    }

    private void setOnClick() {
        ranking_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankingPopup == null) {
                    rankingPopup = new RankingPopup(FillInformationActivity.this, RankingPopup.PH);
                }
                rankingPopup.setAdapterClick(new RankingPopup.AdapterClick() {
                    @Override
                    public void AdapterCliick(View view, String name) {
                        ranking_tv.setText(name);
                        rankingPopup.dismiss();
                    }
                }).setPopupWindowFullScreen(false).showPopupWindow();
            }
        });
        birthday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerPopu == null) {
                    pickerPopu = new showPickerDialogPopu(FillInformationActivity.this);
                }
                pickerPopu.setClick(new showPickerDialogPopu.Click() {
                    @Override
                    public void Cliick(View view, String year, String month, String day) {
                        if (!year.isEmpty()) {
                            birthday_tv.setText(year + "-" + month + "-" + day);
                        }
                        pickerPopu.dismiss();
                    }
                }).setPopupWindowFullScreen(false).showPopupWindow();
            }
        });
        mother_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wifesPopu == null) {
                    wifesPopu = new wifesPopu(FillInformationActivity.this, new ArrayList<>(familymember.getSpouse()));
                }
                wifesPopu.setClick(new wifesPopu.Click() {
                    @Override
                    public void Cliick(FamilyMember msg, String name) {
                        motherId = msg.getMemberId();
                        mother_tv.setText(name);
                        wifesPopu.dismiss();
                    }
                }).setPopupWindowFullScreen(false).showPopupWindow();
            }
        });
        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** 保存地址，修谱中的录入另有地址 */
    protected RequestParams saveParams() {
        return new RequestParams(Settings.SAVE_MEMBER);
    }

    private void save() {
        String name = name_et.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtil.show("请输入姓名");
            return;
        }
        if (!man_rb.isChecked() && !woman_rb.isChecked()) {
            ToastUtil.show("请选择性别");
            return;
        }
        RequestParams params = saveParams();
        params.addParameter("type", type);
        if (familymember != null) {
            params.addParameter("detailId", familymember.getMemberId());
        }
        if (toproxy != -1) {
            params.addParameter("toproxy", toproxy);
        }
        params.addParameter("customerId", BaseApplication.getCustomerId());
        params.addParameter("clanId", getClanId());
        params.addParameter("name", name);
        params.addParameter("gender", man_rb.isChecked() ? "男" : "女");
        params.addParameter("seniority", ranking_tv.getText().toString());
        params.addParameter("birthday", birthday_tv.getText().toString());
        params.addParameter("motherId", motherId);
        loadProgress("保存中...");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("state") != 1) {
                        ToastUtil.show(object.optString("msg", "保存失败"));
                        return;
                    }
                    ToastUtil.show("保存成功");
                    saved(object.getLong("data"));
                } catch (Exception e) {
                    ToastUtil.show("保存失败");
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
                dismissProgress();
            }
        });
    }

    /** 本人录入后进入自己的族谱树；添加或修改后回到族谱树，它在onResume中重新加载 */
    protected void saved(long memberId) {
        if ("MY".equals(type) || "agent".equals(type)) {
            Intent intent = new Intent(this, FamilyTreeActivity.class);
            intent.putExtra(FamilyTreeActivity.MEMBERID, memberId);
            if ("MY".equals(type)) {
                SpUtils.getInstance(this).writeToSp("FIRSTMEMBERID", memberId + "");
            } else {
                intent.putExtra(FamilyTreeActivity.TOPROXY, toproxy);
            }
            startActivity(intent);
        }
        finish();
    }
}
