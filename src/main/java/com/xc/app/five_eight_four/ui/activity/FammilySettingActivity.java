/*
 * Settings menu for a family member, where each text entry starts another screen. The entries for
 * the profile form, privacy, genealogy information and genealogy table forward the FamilyMember
 * received as the "familymember" extra. The two permission entries start their screens with no
 * extras.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

//个人设置
public class FammilySettingActivity extends BaseActivity {
    private TextView mTv_mp;
    private TextView mTv_ys;
    private FamilyMember mfamilyMember;
    private TextView tv_permission;
    private TextView tv_print_permission;
    private TextView genealogy_information_setting;
    private TextView genealogy_table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fammily_setting);
        initActionBar("个人设置", true);
        // May be null if the extra is missing. It is forwarded unchanged, so the privacy screen
        // then sends an empty detailId.
        mfamilyMember = (FamilyMember) getIntent().getSerializableExtra("familymember");
        // Must run before the listeners below are attached, or the clicks would be set on null
        // views.
        bindViews();

        mTv_mp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FammilySettingActivity.this, FillInformationActivity.class);
                // The receiving form gets exactly the string "seeting" as its type; changing the
                // spelling changes what that screen sees.
                intent.putExtra("type", "seeting");
                intent.putExtra("familymember", mfamilyMember);
                startActivity(intent);

            }
        });

        mTv_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FammilySettingActivity.this, FammilyPrivacyActivity.class);
                intent.putExtra("familymember", mfamilyMember);
                startActivity(intent);
            }
        });

        tv_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                 //跳转管家设置权限页面
                // Starts the permission screen with no member attached.
                startActivity(new Intent(FammilySettingActivity.this,GjSeetingActivity.class));
            }
        });
        tv_print_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转打印族谱管理员设置权限页面
                startActivity(new Intent(FammilySettingActivity.this,PrintPermissionActivity.class));
            }
        });
        genealogy_information_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//总谱信息设置
                Intent intent = new Intent(FammilySettingActivity.this,GenealogySettingActivity.class);
                intent.putExtra("familymember", mfamilyMember);
               startActivity(intent);
            }
        });
        genealogy_table.setOnClickListener(new View.OnClickListener() {                    //总族谱表
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FammilySettingActivity.this,GenealogyTableActivity.class);
                intent.putExtra("familymember", mfamilyMember);
                startActivity(intent);
            }
        });

    }

    /**
     * Binds only the six entries that get click listeners in onCreate.
     */
    private void bindViews() {
        mTv_mp = (TextView) findViewById(R.id.tv_mp);
        mTv_ys = (TextView) findViewById(R.id.tv_ys);
        tv_print_permission = (TextView) findViewById(R.id.tv_print_permission);
        tv_permission = (TextView) findViewById(R.id.tv_permission);
        genealogy_information_setting = (TextView) findViewById(R.id.genealogy_information_setting);
        genealogy_table = (TextView) findViewById(R.id.genealogy_table);




    }
}
