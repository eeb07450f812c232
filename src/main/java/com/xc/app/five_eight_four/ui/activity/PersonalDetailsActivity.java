/*
 * Shows another user's business card. The id of the user to look up, a token and a clan id come
 * from the intent, and a GET request fills the name, area, phone, site, description, photo and an
 * expandable list of units and jobs. A state of 0 from the server triggers a token refresh and
 * repeats the same request. The option button's label is set from the card's friend flag and later
 * decides what the button does: 加好友 opens the verification screen with the collected profile, and
 * any other label opens a private chat. A separate link opens the member's genealogy page in a web
 * view.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.BusinessCardResponse;
import com.xc.app.five_eight_four.ui.adapter.UnitsJobAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.BusinessCard;
import com.xc.app.five_eight_four.ui.entity.SearchResult;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.HttpUtils;

import io.rong.imkit.RongIM;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人资料activity
 */

@ContentView(R.layout.activity_personal_details)
public class PersonalDetailsActivity extends BaseActivity {
    /**
     * 控件
     */
    @ViewInject(R.id.btn_option)
    Button btnOption;

    @ViewInject(R.id.itv_sex)
    IconTextView itvSex;

    @ViewInject(R.id.elv)
    ExpandableListView elv;

    @ViewInject(R.id.tv_area)
    TextView tvArea;

    @ViewInject(R.id.tv_site)
    TextView tvSite;

    @ViewInject(R.id.tv_explain)
    TextView tvExplain;

    @ViewInject(R.id.iv_head_image)
    ImageView ivHeadImg;

    @ViewInject(R.id.tv_name)
    TextView tvName;

    @ViewInject(R.id.tv_phone_number)
    TextView tvPhone;

    @ViewInject(R.id.personal_detail_cat_zupu)
    TextView cat_zupu_tv;

    /**
     * 常量
     */
    public static final String TAG = "PersonalDetailsActivity";

    /**
     * 数据成员
     */
    private int targetId;

    /**
     * Token taken from the Settings.DATA extra and sent with the card request.
     */
    private String token;

    /**
     * Subset of the card (gender, photo, name, mobile) copied in showData and passed to the
     * verification screen as ResultDetails.
     */
    private SearchResult result = new SearchResult();

    /**
     * Photo URL of the loaded card; it stays empty until the request succeeds.
     */
    private String imgUrl = "";

    private String zupu_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("个人资料", true);

        token = getIntent().getStringExtra(Settings.DATA);
        // Defaults to 0 when the extra is absent, and toOption skips the chat when the value is 0.
        targetId = getIntent().getIntExtra("targetId", 0);
        String clan_id = getIntent().getStringExtra("clan_id");
        // With clan_id 7 and targetId 42, the query becomes ?clanId=7&accountId=42. A missing
        // clan_id extra is concatenated as the text null.
        zupu_url = Settings.URL(Settings.MODULE_CLAN, Settings.ADD_FRIEND_SHOW_ZUPU) + "?clanId=" + clan_id + "&accountId=" + targetId;    //账户id
        initData( targetId );
    }

    private void initData ( final int targetId ) {
        RequestParams params = new RequestParams( Settings.URL ( Settings.MODULE_USER, Settings.BUSINESS_CARD) );
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        params.addParameter("targetId", targetId);
        params.addParameter("token", token);
        x.http().get(params, new Callback.CommonCallback<BusinessCardResponse>() {
            @Override
            public void onSuccess(BusinessCardResponse result) {
                // States other than -1, 0 and 1 are ignored, so the screen keeps its layout
                // defaults.
                switch (result.getState()) {
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 0:
                        // Token rejected: refresh it and retry once it succeeds
                        showToast(R.string.ex_token_check_fail);
                        // updateToken's boolean result decides whether initData runs again, and
                        // each further state 0 repeats this check.
                        if (HttpUtils.getInstance(PersonalDetailsActivity.this).updateToken())
                            initData(targetId);
                        else
                            showToast(R.string.ex_update_token_failure);
                        break;
                    case 1:
                        Log.i(TAG, "onSuccess: " + result.getResult().toString());
                        showData(result);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showData (BusinessCardResponse result) {

        BusinessCard card = result.getResult();
        tvName.setText(card.getName());
        tvArea.setText(card.getAddress());
        tvPhone.setText(card.getMobile());
        tvSite.setText(card.getSites());
        tvExplain.setText(card.getDescription());
        x.image().bind(ivHeadImg, card.getPhoto());
        imgUrl = card.getPhoto();

        this.result.setGender(card.getGender());
        this.result.setPhoto(card.getPhoto());
        this.result.setNickname(card.getName());
        this.result.setMobile(card.getMobile());
        // The label doubles as the friend state that toOption reads later.
        if ( card.isFriend() ) btnOption.setText("发消息");
        else btnOption.setText("加好友");

        UnitsJobAdapter adapter = new UnitsJobAdapter(this, result.getResult());
        elv.setAdapter(adapter);
    }

    @Event(R.id.btn_option)
    private void toOption(View view) {
        // Any label other than 加好友, including whatever the layout shows before the card loads,
        // takes the chat branch.
        if ( btnOption.getText().equals("加好友"))
        {
            Intent intent = new Intent( this, SendVerificationActivity.class );
            intent.putExtra("IsFromQRCode", true);
            intent.putExtra("uid", targetId);
                    intent.putExtra("photo", imgUrl);
            intent.putExtra("nickName", tvName.getText().toString());
            intent.putExtra("ResultDetails", result);
            startActivity(intent);
            // Finishing here means leaving the verification screen does not return to this page.
            finish();
        } else {
            if (targetId != 0)
                RongIM.getInstance().startPrivateChat(this, String.valueOf(targetId), "聊天");
        }
    }

    @Event(R.id.personal_detail_cat_zupu)
    private void catZupuInfo(View view) {
        if (zupu_url != null) {
            Intent intent = new Intent(this, BaseWebActivity.class);
            intent.putExtra(Settings.TAG_WEB_VIEW, 127);
            intent.putExtra("zupu_url", zupu_url);
            startActivity(intent);
        }
    }
}
