/*
 * Loads a family member's privacy settings from the server into a set of switches, lets the user
 * edit them, and sends them back. onCreate reads the member from the intent, binds the views,
 * starts the load request, then attaches the listeners. The three top-level switches act as
 * mutually exclusive when one is turned on, and only the information-privacy switch shows the
 * per-field panel. On submit, getSumbitString packs every switch state into a fixed-order 39-slot
 * JSON int array. If the server accepts it, the family tree opens for this member and this screen
 * closes.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.Privacy;
import com.xc.app.five_eight_four.util.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//个人隐私设置
public class FammilyPrivacyActivity extends BaseActivity {

    /*全部隐私*/
    private Switch mSw_qb_ys;
    /*节点隐私*/
    private Switch mSw_jd_ys;
    /*信息隐私*/
    private Switch mSw_xx_ys;
    /**
     * Each information field has a pair of switches. The one ending in 1 is filled from the
     * server's hide flag and the plain one from the matching allhide flag. Both are submitted, the
     * one ending in 1 first.
     */
    private Switch mSw_xm;
    private Switch mSw_xm1;
    private Switch mSw_xb;
    private Switch mSw_xb1;
    private Switch mSw_sc;
    private Switch mSw_sc1;
    private Switch mSw_mf;
    private Switch mSw_mf1;
    private Switch mSw_dh;
    private Switch mSw_dh1;
    private Switch mSw_ph;
    private Switch mSw_ph1;
    private Switch mSw_ds;
    private Switch mSw_ds1;
    private Switch mSw_bb;
    private Switch mSw_bb1;
    private Switch mSw_zjd;
    private Switch mSw_zjd1;
    private Switch mSw_xjd;
    private Switch mSw_xjd1;
    private Switch mSw_grsm;
    private Switch mSw_grsm1;
    private Switch mSw_z1;
    private Switch mSw_z;
    private Switch mSw_h1;
    private Switch mSw_h;
    private Switch mSw_whcd1;
    private Switch mSw_whcd;
    private Switch mSw_zwzc1;
    private Switch mSw_zwzc;

    private Switch mSw_cysj1;
    private Switch mSw_cysj;
    private Switch mSw_zy1;
    private Switch mSw_zy;
    private Switch mSw_grxx1;
    private Switch mSw_grxx;

    /**
     * Taken from the "familymember" extra and may be null if the extra is absent. The requests
     * then send an empty detailId.
     */
    private FamilyMember mfamilyMember;
    /**
     * Panel whose visibility follows the information-privacy switch.
     */
    private LinearLayout ll_xxys;
    private Button bt_tj;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fammily_privacy);
        initActionBar("隐私设置");
        mfamilyMember = (FamilyMember) getIntent().getSerializableExtra("familymember");
        // bindViews must run before intData and intSetOnClick, since both use the bound fields.
        // Any of them left unbound would throw a NullPointerException.
        bindViews();
        intData();
        // Listeners are attached after the load request starts. Once attached, the setChecked
        // calls made when the loaded settings arrive also run these listeners.
        intSetOnClick();
    }

    private void intSetOnClick() {
        bt_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sumbit();
            }
        });
        // Turning all-privacy on clears the other two top-level switches and hides the panel.
        // Turning it off does nothing, so all three switches can end up off together.
        mSw_qb_ys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Each setChecked(false) here re-enters that switch's own listener with b
                    // false. Only the information-privacy listener acts on false, and it hides the
                    // panel again.
                    mSw_jd_ys.setChecked(false);
                    mSw_xx_ys.setChecked(false);
                    ll_xxys.setVisibility(View.GONE);
                }
            }
        });
        // Same exclusivity rule as above, but for node privacy.
        mSw_jd_ys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mSw_qb_ys.setChecked(false);
                    mSw_xx_ys.setChecked(false);
                    ll_xxys.setVisibility(View.GONE);

                }
            }
        });
        // Information privacy is the only top-level switch whose off state is handled. Turning it
        // off in any way, including being cleared by the other two switches, hides the per-field
        // panel.
        mSw_xx_ys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mSw_qb_ys.setChecked(false);
                    mSw_jd_ys.setChecked(false);
                    ll_xxys.setVisibility(View.VISIBLE);

                } else {
                    ll_xxys.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Sends detailId and the packed switch array as query parameters. Both timeouts are 100000 ms,
     * i.e. 100 seconds.
     */
    private void sumbit() {
        loadProgress("正在提交隐私设置");
        RequestParams requestParams = new RequestParams(Settings.SUBMIT_PRIVACY_SETTINGS);
        requestParams.addParameter("detailId", mfamilyMember != null ? mfamilyMember.getMemberId() : "");
        // getSumbitString is built twice, once for the log and once for the parameter. Both reads
        // see the same switch states because nothing changes them in between.
        LogUtils.d("提交数据集合" + getSumbitString());
        requestParams.addParameter("arr", getSumbitString());
        requestParams.setConnectTimeout(100000);
        requestParams.setReadTimeout(100000);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("数据" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int state = jsonObject.getInt("state");
                    // A state of 1 means the server accepted the settings and 0 means it refused
                    // them. Any other value shows nothing to the user.
                    if (state == 1) {
                        ToastUtil.show("隐私设置成功");
                        Intent intent=new Intent(FammilyPrivacyActivity.this,FamilyTreeActivity.class);
                        // The member id is a string parsed to a long for the tree screen. A
                        // non-numeric id throws an exception that the catch below only logs, so
                        // the user sees the success toast but no navigation.
                        intent.putExtra("memberId",Long.parseLong(mfamilyMember.getMemberId()));
                        startActivity(intent);
                        finish();
                    } else if (state == 0) {
                        ToastUtil.show("隐私设置失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("数据错误：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network or server failure only shows a toast. The switches keep the user's
                // edits, so they can submit again.
                ToastUtil.show("隐私设置失败");

                LogUtils.d("数据错误：" + throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs when the request ends, so the progress dialog is closed after success,
                // error or cancellation alike.
                dismissProgress();
            }
        });

    }

    /**
     * Slot order is the contract with the server and does not follow the field declaration order;
     * for example, the xjd pair sits at 17–18, before bb and zjd. Slots 0–2 hold the three
     * top-level flags, then each field contributes its 1-suffixed switch followed by its plain
     * one. Per-field switches are read even while the panel is hidden, so their last states are
     * always sent. Example: with only all-privacy on, fastjson produces "[1,0,0,…]", a 1 followed
     * by 38 zeros.
     */
    public String getSumbitString() {
        int arrary[] = new int[39];
        arrary[0] = mSw_qb_ys.isChecked() ? 1 : 0;
        arrary[1] = mSw_jd_ys.isChecked() ? 1 : 0;
        arrary[2] = mSw_xx_ys.isChecked() ? 1 : 0;
        arrary[3] = mSw_xm1.isChecked() ? 1 : 0;
        arrary[4] = mSw_xm.isChecked() ? 1 : 0;
        arrary[5] = mSw_xb1.isChecked() ? 1 : 0;
        arrary[6] = mSw_xb.isChecked() ? 1 : 0;
        arrary[7] = mSw_sc1.isChecked() ? 1 : 0;
        arrary[8] = mSw_sc.isChecked() ? 1 : 0;
        arrary[9] = mSw_mf1.isChecked() ? 1 : 0;
        arrary[10] = mSw_mf.isChecked() ? 1 : 0;
        arrary[11] = mSw_dh1.isChecked() ? 1 : 0;
        arrary[12] = mSw_dh.isChecked() ? 1 : 0;
        arrary[13] = mSw_ph1.isChecked() ? 1 : 0;
        arrary[14] = mSw_ph.isChecked() ? 1 : 0;
        arrary[15] = mSw_ds1.isChecked() ? 1 : 0;
        arrary[16] = mSw_ds.isChecked() ? 1 : 0;
        arrary[17] = mSw_xjd1.isChecked() ? 1 : 0;
        arrary[18] = mSw_xjd.isChecked() ? 1 : 0;
        arrary[19] = mSw_bb1.isChecked() ? 1 : 0;
        arrary[20] = mSw_bb.isChecked() ? 1 : 0;
        arrary[21] = mSw_zjd1.isChecked() ? 1 : 0;
        arrary[22] = mSw_zjd.isChecked() ? 1 : 0;
        arrary[23] = mSw_grsm1.isChecked() ? 1 : 0;
        arrary[24] = mSw_grsm.isChecked() ? 1 : 0;
        arrary[25] = mSw_z1.isChecked() ? 1 : 0;
        arrary[26] = mSw_z.isChecked() ? 1 : 0;
        arrary[27] = mSw_h1.isChecked() ? 1 : 0;
        arrary[28] = mSw_h.isChecked() ? 1 : 0;
        arrary[29] = mSw_whcd1.isChecked() ? 1 : 0;
        arrary[30] = mSw_whcd.isChecked() ? 1 : 0;
        arrary[31] = mSw_zwzc1.isChecked() ? 1 : 0;
        arrary[32] = mSw_zwzc.isChecked() ? 1 : 0;
        arrary[33] = mSw_cysj1.isChecked() ? 1 : 0;
        arrary[34] = mSw_cysj.isChecked() ? 1 : 0;
        arrary[35] = mSw_zy1.isChecked() ? 1 : 0;
        arrary[36] = mSw_zy.isChecked() ? 1 : 0;
        arrary[37] = mSw_grxx1.isChecked() ? 1 : 0;
        arrary[38] = mSw_grxx.isChecked() ? 1 : 0;
        return com.alibaba.fastjson.JSONObject.toJSONString(arrary);

    }

    /**
     * Fetches the stored settings for this member and copies them onto the switches. Each flag
     * equal to 1 turns its switch on, and any other value turns it off.
     */
    private void intData() {
        loadProgress("正在获取隐私设置");
        RequestParams requestParams = new RequestParams(Settings.STRING_SETTINGS_QUERY);
        requestParams.addParameter("detailId", mfamilyMember != null ? mfamilyMember.getMemberId() : "");
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        String data = jsonObject.getString("data");
                        Privacy privacy=  JSON.parseObject(data, Privacy.class);
                        LogUtils.d("数据" + data);
                        mSw_qb_ys.setChecked(privacy.getAllPrivacy()==1?true:false);
                        mSw_jd_ys.setChecked(privacy.getNodePrivacy()==1?true:false);
                        mSw_xx_ys.setChecked(privacy.getInformationPrivacy()==1?true:false);
                        // Per-field switches are only filled when information privacy is stored as
                        // 1. Otherwise they keep their layout defaults, and those defaults are
                        // what a later submit sends.
                        if (privacy.getInformationPrivacy()==1){
                            ll_xxys.setVisibility(View.VISIBLE);
                            mSw_xm1.setChecked(privacy.getHidename()==1?true:false);
                            mSw_xm.setChecked(privacy.getAllhidename()==1?true:false);
                            mSw_xb1.setChecked(privacy.getHidegender()==1?true:false);
                            mSw_xb.setChecked(privacy.getAllhidegender()==1?true:false);
                            mSw_sc1.setChecked(privacy.getHidebirthday()==1?true:false);
                            mSw_sc.setChecked(privacy.getAllhidebirthday()==1?true:false);
                            mSw_mf1.setChecked(privacy.getHidedead()==1?true:false);
                            mSw_mf.setChecked(privacy.getAllhidedead()==1?true:false);
                            mSw_dh1.setChecked(privacy.getHidemobile()==1?true:false);
                            mSw_dh.setChecked(privacy.getAllhidemobile()==1?true:false);
                            mSw_ph1.setChecked(privacy.getHideseniority()==1?true:false);
                            mSw_ph.setChecked(privacy.getAllhideseniority()==1?true:false);
                            mSw_ds1.setChecked(privacy.getHidealgebra()==1?true:false);
                            mSw_ds.setChecked(privacy.getAllhidealgebra()==1?true:false);
                            mSw_xjd1.setChecked(privacy.getHidecurrentAddress()==1?true:false);
                            mSw_xjd.setChecked(privacy.getAllhidecurrentAddress()==1?true:false);
                            mSw_bb1.setChecked(privacy.getHidebanBei()==1?true:false);
                            mSw_bb.setChecked(privacy.getAllhidebanBei()==1?true:false);
                            mSw_zjd1.setChecked(privacy.getHideaddress()==1?true:false);
                            mSw_zjd.setChecked(privacy.getAllhideaddress()==1?true:false);
                            mSw_grsm1.setChecked(privacy.getHidedescription()==1?true:false);
                            mSw_grsm.setChecked(privacy.getAllhidedescription()==1?true:false);
                            mSw_z1.setChecked(privacy.getHideWord()==1?true:false);
                            mSw_z.setChecked(privacy.getAllHideWord()==1?true:false);
                            mSw_h1.setChecked(privacy.getHideMark()==1?true:false);
                            mSw_h.setChecked(privacy.getAllHideMark()==1?true:false);
                            mSw_whcd1.setChecked(privacy.getHideEducation()==1?true:false);
                            mSw_whcd.setChecked(privacy.getAllHideEducation()==1?true:false);
                            mSw_zwzc1.setChecked(privacy.getHideDuty()==1?true:false);
                            mSw_zwzc.setChecked(privacy.getAllHideDuty()==1?true:false);
                            mSw_cysj1.setChecked(privacy.getHideDieDate()==1?true:false);
                            mSw_cysj.setChecked(privacy.getAllHideDieDate()==1?true:false);
                            mSw_zy1.setChecked(privacy.getHideFE()==1?true:false);
                            mSw_zy.setChecked(privacy.getAllHideFE()==1?true:false);
                            mSw_grxx1.setChecked(privacy.getHideTitle1()==1?true:false);
                            mSw_grxx.setChecked(privacy.getAllHideTitle1()==1?true:false);
                        }else {
                            ll_xxys.setVisibility(View.GONE);
                        }
                    } else {
                        // Any state other than 1 counts as a failed load.
                        ToastUtil.show("获取隐私设置失败");
                    }
                } catch (Exception e) {
                    // A parse or field error only reaches the log. No toast is shown, and switches
                    // set before the error keep their new values while the rest keep their
                    // defaults.
                    e.printStackTrace();
                    LogUtils.d("错误"+e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.d("错误"+throwable.getMessage());
                // On a request error every switch stays at its layout default.
                ToastUtil.show("获取隐私设置失败");

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                dismissProgress();

            }
        });

    }


    /**
     * Looks up every switch read by getSumbitString, plus the panel and the submit button. Each
     * cast must match the view type declared in the layout.
     */
    private void bindViews() {
        mSw_qb_ys = (Switch) findViewById(R.id.sw_qb_ys);
        mSw_jd_ys = (Switch) findViewById(R.id.sw_jd_ys);
        mSw_xx_ys = (Switch) findViewById(R.id.sw_xx_ys);
        mSw_xm = (Switch) findViewById(R.id.sw_xm);
        mSw_xm1 = (Switch) findViewById(R.id.sw_xm1);
        mSw_xb = (Switch) findViewById(R.id.sw_xb);
        mSw_xb1 = (Switch) findViewById(R.id.sw_xb1);
        mSw_sc = (Switch) findViewById(R.id.sw_sc);
        mSw_sc1 = (Switch) findViewById(R.id.sw_sc1);
        mSw_mf = (Switch) findViewById(R.id.sw_mf);
        mSw_mf1 = (Switch) findViewById(R.id.sw_mf1);
        mSw_dh = (Switch) findViewById(R.id.sw_dh);
        mSw_dh1 = (Switch) findViewById(R.id.sw_dh1);
        mSw_ph = (Switch) findViewById(R.id.sw_ph);
        mSw_ph1 = (Switch) findViewById(R.id.sw_ph1);
        mSw_ds = (Switch) findViewById(R.id.sw_ds);
        mSw_ds1 = (Switch) findViewById(R.id.sw_ds1);

        mSw_bb = (Switch) findViewById(R.id.sw_bb);
        mSw_bb1 = (Switch) findViewById(R.id.sw_bb1);
        mSw_zjd = (Switch) findViewById(R.id.sw_zjd);
        mSw_zjd1 = (Switch) findViewById(R.id.sw_zjd1);
        mSw_xjd = (Switch) findViewById(R.id.sw_xjd);
        mSw_xjd1 = (Switch) findViewById(R.id.sw_xjd1);

        mSw_grsm = (Switch) findViewById(R.id.sw_grsm);
        mSw_grsm1 = (Switch) findViewById(R.id.sw_grsm1);
        mSw_z1 = (Switch) findViewById(R.id.sw_z1);
        mSw_z = (Switch) findViewById(R.id.sw_z);
        mSw_h1 = (Switch) findViewById(R.id.sw_h1);
        mSw_h = (Switch) findViewById(R.id.sw_h);
        mSw_whcd1 = (Switch) findViewById(R.id.sw_whcd1);
        mSw_whcd = (Switch) findViewById(R.id.sw_whcd);

        mSw_zwzc1 = (Switch) findViewById(R.id.sw_zwzc1);
        mSw_zwzc = (Switch) findViewById(R.id.sw_zwzc);
        mSw_cysj1 = (Switch) findViewById(R.id.sw_cysj1);
        mSw_cysj = (Switch) findViewById(R.id.sw_cysj);
        mSw_zy1 = (Switch) findViewById(R.id.sw_zy1);
        mSw_zy = (Switch) findViewById(R.id.sw_zy);
        mSw_grxx1 = (Switch) findViewById(R.id.sw_grxx1);
        mSw_grxx = (Switch) findViewById(R.id.sw_grxx);
        ll_xxys = (LinearLayout) findViewById(R.id.ll_xxys);
        bt_tj = (Button) findViewById(R.id.bt_tj);
    }
}
