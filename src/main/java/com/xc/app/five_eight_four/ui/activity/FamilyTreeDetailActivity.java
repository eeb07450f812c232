/*
 * Shows the details of one genealogy for an agent and lets the user ask for it to be disabled.
 * onCreate reads the type, genealogy ID and agent ID from the Intent, binds the views, shows the
 * online or offline section, wires the click listeners, then posts a details request. The parsed
 * FamilyEntity from that request fills the views in setView. The disable button opens a dialog
 * that needs a non-empty reason, which disableGenealogy posts, and a state of 1 in the reply
 * closes the screen. The three Intent strings are shared by both requests, so they must be set
 * before intData runs.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.FamilyEntity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FamilyTreeDetailActivity extends BaseActivity {

    private TextView mTv_name;
    private TextView mTv_phoe;
    private TextView mTv_spectral_name;
    private TextView mTv_spectral_type;
    private TextView mTv_pw;
    private TextView mTv_amount;
    private TextView mTv_general;
    private TextView mTv_nuber;
    private Button mBt_ty;
    private LinearLayout mLl_xs;
    private LinearLayout mLl_xx;
    private TextView mTv_man_zs;
    private TextView mTv_wman_zs;
    private TextView mTv_man_bzs;
    private TextView mTv_wman_bzs;
    private TextView mTv_man_zspo;
    private TextView mTv_wman_zspo;
    private TextView mTv_man_bzspo;
    private TextView mTv_wman_bzspo;
    private TextView mTv_taxes;
    private TextView mTv_platform;
    private TextView mTv_relatives;
    private TextView mTv_friend;
    private TextView mTv_first_level;
    private TextView mTv_secondary;
    private TextView mTv_team;
    private TextView mTv_head;
    private TextView mTv_jk_taxes;
    private TextView mTv_jk_platform;
    private TextView mTv_jk_relatives;
    private TextView mTv_jk_friend;
    private TextView mTv_jk_first_level;
    private TextView mTv_jk_secondary;
    private TextView mTv_jk_team;
    private TextView mTv_jk_head;
    /**
     * Compared only against "线上" (online) and "线下" (offline). initView and setView do nothing for
     * any other value, and intData sends spectrumType "0" for everything that is not "线下".
     */
    private String tpye="";//线下还是线上
    /**
     * Sent as clanSpectrumId in both the details request and the disable request, and overwritten
     * from the Intent in onCreate.
     */
    private String clanSpectrumId="";   //具体那个族谱
    private TextView mTv_gd;
    /**
     * Overwritten from the Intent in onCreate and sent as agentId in both requests.
     */
    private String agentId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_tree_detail);
        initActionBar("族谱详情");
        // The extras are read before the calls below because initView, intData and setView all
        // branch on tpye or send these IDs.
        tpye = getIntent().getStringExtra(PartnerPlatformActivity.TPYE);
        clanSpectrumId = getIntent().getStringExtra("clanSpectrumId");
        agentId = getIntent().getStringExtra("agentId");
        // bindViews must run after setContentView and before initView and intData, which touch the
        // view fields it assigns.
        bindViews();
        initView();
        intEntent();
        intData();
    }

    private void intEntent() {
        // The stop button only opens the reason dialog; the request is sent from the dialog's
        // confirm button.
        mBt_ty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisableGenealogy();
            }
        });

        // This view is made visible by initView only for the online type, so this link is
        // reachable only there. No extras are passed to the next screen.
        mTv_gd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转申请变更页面
                startActivity(new Intent(FamilyTreeDetailActivity.this,ApplyForChangesActivity.class));
            }
        });
    }

    /**
     * Inflates a layout with an EditText for the reason and wraps it in an AlertDialog. Cancel
     * just dismisses it, and confirm hands a non-empty reason to disableGenealogy.
     */
    public void showDisableGenealogy(){
        View view=View.inflate(FamilyTreeDetailActivity.this,R.layout.disable_the_genealogy,null);
        EditText et = (EditText) view.findViewById(R.id.et);

        AlertDialog.Builder builder=new AlertDialog.Builder(FamilyTreeDetailActivity.this);
        builder.setView(view).setMessage("是否停用该族谱").setCancelable(true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // An empty reason only shows a toast. AlertDialog closes on any button press after
                // the listener returns, so the user must tap the stop button again to enter a
                // reason.
                if (et.getText().toString().isEmpty()){
                    ToastUtils.showLong("填入申请停用理由");
                }else {
                    disableGenealogy(et.getText().toString());
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //停用族谱
    private void disableGenealogy(String cause) {

        // The progress shown here is dismissed in onFinished. xUtils calls onFinished after
        // success, error or cancellation, so it is hidden on every outcome.
        loadProgress("正在停用族谱");

        RequestParams params = new RequestParams(Settings.DISABLE_GENEALOGY);
        // Concatenating with "" turns each value into a String before it is added as a POST body
        // parameter.
        params.addBodyParameter("agentId", ""+agentId);//代理商ID
        params.addBodyParameter("accountId", ""+ DBUtils.getInstance().getUserId());    //用户ID
        params.addBodyParameter("clanSpectrumId", ""+clanSpectrumId);    //族谱ID
        params.addBodyParameter("clanReasons", cause);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("数据："+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Only state 1 counts as accepted; it shows a toast and finishes the activity.
                    // Any other number shows the failure toast. A missing key or non-JSON reply
                    // lands in the catch block, which shows nothing.
                    int state = jsonObject.getInt("state");
                    if (state==1){
                        ToastUtil.show("你的申请正在提交审核");
                        finish();
                    }else {
                        ToastUtil.show("申请失败");
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or HTTP failures come here, not to onSuccess, so only this path shows
                // the specific failure toast.
                LogUtils.d("错误原因:" + ex.getMessage());
                ToastUtils.showLong("申请停用失败");
                ex.printStackTrace();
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

    private void intData() {
        loadProgress("正在请求数据");
        RequestParams params= new RequestParams(Settings.GENEALOGY_DETAILS);
        // Type "线下" maps to spectrumType "1" and every other value to "0". This matches setView,
        // where a returned spectrumType of 1 is shown as 线下族谱.
        if (tpye.equals("线下")){
            params.addParameter("spectrumType","1");
        }else {
            params.addParameter("spectrumType","0");
        }
        params.addParameter("agentId",agentId);     //代理商ID
        params.addParameter("clanSpectrumId",clanSpectrumId);  //族谱ID

        // Logs the full request parameters, including both IDs, to help trace which genealogy was
        // requested.
        LogUtils.d("请求阐述："+params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d("返回数据："+result);
                try {
                    FamilyEntity entity= JSON.parseObject(result, FamilyEntity.class);
                    // Unlike the disable reply's int state of 1, success here is the string "200".
                    // Parse errors or a null state go to the catch block, which only prints the
                    // stack trace.
                    if (entity.getState().equals("200")){
                        setView(entity);
                    }else {
                        ToastUtils.showLong("请求失败");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showLong("请求数据失败");
                LogUtils.d("错误原因:" + ex.getMessage());
                ex.printStackTrace();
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

    private void setView(FamilyEntity entity) {
        // Both branches below read the spectrum object and the eight percentage getters from this
        // DateBean.
        FamilyEntity.DateBean date = entity.getDate();
        // The online branch shows the spectrum's name, phone, name, type and password, fixed texts
        // in the per-item price and ratio fields, and the server's percentages in the jk fields.
        if ("线上".equals(tpye)){
            //设置值
            mTv_name.setText(date.getSpectrum().getName());
            mTv_phoe.setText(date.getSpectrum().getPhone());
            mTv_spectral_name.setText(date.getSpectrum().getSpectrumName());
            // A spectrumType of 1 shows 线下族谱; any other number shows 线上族谱.
            mTv_spectral_type.setText(date.getSpectrum().getSpectrumType()==1?"线下族谱":"线上族谱");
            mTv_pw.setText(date.getSpectrum().getPassword());
            mTv_man_zs.setText("10元");
            mTv_wman_zs.setText("10元");
            mTv_man_bzs.setText("10元");
            mTv_wman_bzs.setText("10元");
            mTv_man_zspo.setText("10元");
            mTv_wman_zspo.setText("10元");
            mTv_man_bzspo.setText("10元");
            mTv_wman_bzspo.setText("10元");
            mTv_taxes.setText("10%");
            mTv_platform.setText("10%");
            mTv_relatives.setText("10%");
            mTv_friend.setText("10%");
            mTv_first_level.setText("10%");
            mTv_secondary.setText("10%");
            mTv_team.setText("10%");
            mTv_head.setText("10%");
            //同一设置
            mTv_jk_taxes.setText(date.getTaxation()+"%");
            mTv_jk_platform.setText(date.getPlatform()+"%");
            mTv_jk_relatives.setText(date.getRelatives()+"%");
            mTv_jk_friend.setText(date.getFriend()+"%");
            mTv_jk_first_level.setText(date.getOnevip()+"%");
            mTv_jk_secondary.setText(date.getTwovip()+"%");
            mTv_jk_team.setText(date.getCaptain()+"%");
            mTv_jk_head.setText(date.getCommander()+"%");
        }
        // A separate if rather than else, so a type matching neither string fills nothing. The ""
        // prefix makes each getter result a String whatever its type, so a null name shows as the
        // text null.
        if ("线下".equals(tpye)){
            //设置值
            mTv_name.setText(""+date.getSpectrum().getName());
            mTv_phoe.setText(""+date.getSpectrum().getPhone());
            mTv_spectral_name.setText(""+date.getSpectrum().getSpectrumName());
            mTv_spectral_type.setText(date.getSpectrum().getSpectrumType()==1?"线下族谱":"线上族谱");
            mTv_pw.setText(""+date.getSpectrum().getPassword());
            // Contract money, open node count and used node count live only in the offline
            // section, which is why only this branch sets them.
            mTv_amount.setText(""+date.getContractMoney());
            mTv_general.setText(""+date.getOpenNodeNum());
            mTv_nuber.setText(""+date.getUsedNodeNum());
            //同一设置
            mTv_jk_taxes.setText(date.getTaxation()+"%");
            mTv_jk_platform.setText(date.getPlatform()+"%");
            mTv_jk_relatives.setText(date.getRelatives()+"%");
            mTv_jk_friend.setText(date.getFriend()+"%");
            mTv_jk_first_level.setText(date.getOnevip()+"%");
            mTv_jk_secondary.setText(date.getTwovip()+"%");
            mTv_jk_team.setText(date.getCaptain()+"%");
            mTv_jk_head.setText(date.getCommander()+"%");
        }
    }

    /**
     * For online, the xs section and the change-request link are shown and the xx section is
     * hidden; offline is the reverse. For any other type the layout keeps its XML visibility.
     */
    private void initView() {
        if ("线上".equals(tpye)){
            mLl_xs.setVisibility(View.VISIBLE);
            mLl_xx.setVisibility(View.GONE);
            mTv_gd.setVisibility(View.VISIBLE);
        }
        if ("线下".equals(tpye)){
            mLl_xs.setVisibility(View.GONE);
            mLl_xx.setVisibility(View.VISIBLE);
            mTv_gd.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves every field from activity_family_tree_detail. It returns null for any id missing
     * from that layout, which would surface later when initView or setView uses the field.
     */
    private void bindViews() {
    mTv_name = (TextView) findViewById(R.id.tv_name);
    mTv_phoe = (TextView) findViewById(R.id.tv_phoe);
    mTv_spectral_name = (TextView) findViewById(R.id.tv_spectral_name);
    mTv_spectral_type = (TextView) findViewById(R.id.tv_spectral_type);
    mTv_pw = (TextView) findViewById(R.id.tv_pw);
    mTv_amount = (TextView) findViewById(R.id.tv_amount);
    mTv_general = (TextView) findViewById(R.id.tv_general);
    mTv_nuber = (TextView) findViewById(R.id.tv_nuber);
    mBt_ty = (Button) findViewById(R.id.bt_ty);
    mLl_xs = (LinearLayout) findViewById(R.id.ll_xs);
    mLl_xx = (LinearLayout) findViewById(R.id.ll_xx);
    mTv_man_zs = (TextView) findViewById(R.id.tv_man_zs);
    mTv_wman_zs = (TextView) findViewById(R.id.tv_wman_zs);
    mTv_man_bzs = (TextView) findViewById(R.id.tv_man_bzs);
    mTv_wman_bzs = (TextView) findViewById(R.id.tv_wman_bzs);
    mTv_man_zspo = (TextView) findViewById(R.id.tv_man_zspo);
    mTv_wman_zspo = (TextView) findViewById(R.id.tv_wman_zspo);
    mTv_man_bzspo = (TextView) findViewById(R.id.tv_man_bzspo);
    mTv_wman_bzspo = (TextView) findViewById(R.id.tv_wman_bzspo);
    mTv_taxes = (TextView) findViewById(R.id.tv_taxes);
    mTv_platform = (TextView) findViewById(R.id.tv_platform);
    mTv_relatives = (TextView) findViewById(R.id.tv_relatives);
    mTv_friend = (TextView) findViewById(R.id.tv_friend);
    mTv_first_level = (TextView) findViewById(R.id.tv_first_level);
    mTv_secondary = (TextView) findViewById(R.id.tv_secondary);
    mTv_team = (TextView) findViewById(R.id.tv_team);
    mTv_head = (TextView) findViewById(R.id.tv_head);
    mTv_jk_taxes = (TextView) findViewById(R.id.tv_jk_taxes);
    mTv_jk_platform = (TextView) findViewById(R.id.tv_jk_platform);
    mTv_jk_relatives = (TextView) findViewById(R.id.tv_jk_relatives);
    mTv_jk_friend = (TextView) findViewById(R.id.tv_jk_friend);
    mTv_jk_first_level = (TextView) findViewById(R.id.tv_jk_first_level);
    mTv_jk_secondary = (TextView) findViewById(R.id.tv_jk_secondary);
    mTv_jk_team = (TextView) findViewById(R.id.tv_jk_team);
    mTv_jk_head = (TextView) findViewById(R.id.tv_jk_head);
    mTv_gd = (TextView) findViewById(R.id.tv_gd);
}

}
