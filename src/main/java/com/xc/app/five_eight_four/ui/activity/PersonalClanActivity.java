package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.PersonalClanInfo;
import com.xc.app.five_eight_four.util.DBUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imageloader.core.ImageLoader;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 族人个人资料页面（电子谱中点选一人进入），可进入修改资料页面；回到本页时重新加载
 */
@ContentView(R.layout.activity_personal_clan)
public class PersonalClanActivity extends BaseActivity {

    @ViewInject(R.id.personal_clan_photo_civ)
    CircleImageView photo_civ;
    @ViewInject(R.id.personal_clan_name_tv)
    TextView name_tv;
    @ViewInject(R.id.personal_clan_info_tv)
    TextView info_tv;
    @ViewInject(R.id.personal_clan_family_address_tv)
    TextView family_address_tv;
    @ViewInject(R.id.personal_clan_current_address_tv)
    TextView current_address_tv;
    @ViewInject(R.id.personal_clan_introduce_tv)
    TextView introduce_tv;
    @ViewInject(R.id.personal_clan_edit_btn)
    Button edit_btn;

    private PersonalClanInfo.ClanDetailBean clanDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("个人资料", true);
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clanDetailBean == null)
                    return;
                Intent intent = new Intent(PersonalClanActivity.this, PersonalClanEditActivity.class);
                intent.putExtra("pi", clanDetailBean);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.CLAN_PERSONAL_INFO));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("id", getIntent().getIntExtra("detailId", 0));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                PersonalClanInfo info = JSON.parseObject(result, PersonalClanInfo.class);
                if (info == null || !"1".equals(info.getState()) || info.getClanDetail() == null) {
                    showToast("获取个人资料失败！");
                    return;
                }
                clanDetailBean = info.getClanDetail();
                ImageLoader.getInstance().displayImage(Settings.DOWNLOAD_IMAGE + clanDetailBean.getPhoto(), photo_civ);
                name_tv.setText(clanDetailBean.getName());
                info_tv.setText(clanDetailBean.getGender() + "  " + show(clanDetailBean.getBirthday())
                        + (clanDetailBean.isDead() ? "  已故" : "") + "\n电话：" + show(clanDetailBean.getMobile())
                        + "\n辈分：" + show(clanDetailBean.getBanBei()) + "  排行：" + show(clanDetailBean.getSeniority()));
                family_address_tv.setText("祖居地：" + show(clanDetailBean.getAddress()));
                current_address_tv.setText("现居地：" + show(clanDetailBean.getCurrentAddress()));
                introduce_tv.setText(show(clanDetailBean.getDescription()));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private String show(String value) {
        return value == null || value.isEmpty() || value.equals("null") ? "未填写" : value;
    }
}
