/*
 * Displays one family-tree member's profile card and, when opened to link records, associates the
 * current member with a searched person. onCreate reads the intent extras, binds views and
 * listeners, then calls intData to fetch the record; setView fills each field, masking hidden ones
 * for anyone but the record's founder. In association mode the import button opens a relationship
 * picker, and the choice either calls ConfirmAssociation directly or first goes through getpsd
 * and, when a password is set, alert_edit. Tapping an address row geocodes the displayed text with
 * the Baidu GeoCoder, stores the coordinates in shared fields, and offers installed map apps for
 * navigation.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.example.sweetalertdialog.listener.OnMenuItemClickListener;
import com.example.sweetalertdialog.v2.BottomMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.FamilySearchName;
import com.xc.app.five_eight_four.ui.entity.FamilyTreeUserInfor;
import com.xc.app.five_eight_four.ui.entity.Gjseeting;
import com.xc.app.five_eight_four.ui.widget.CardPhoto;
import com.xc.app.five_eight_four.ui.widget.MiaoShuPopu;
import com.xc.app.five_eight_four.ui.widget.phonePopu;
import com.xc.app.five_eight_four.ui.widget.select_family_popu;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import razerdp.basepopup.QuickPopupBuilder;

public class CharacterCardActivity extends BaseActivity implements View.OnClickListener {

    private Button card_import_bt;//导入编修谱/关联按钮
    private RelativeLayout rl;//简介布局按钮
    private TextView mCard_sm_tv;//简介内容
    private TextView mCard_name_tv;//姓名
    private LinearLayout card_adress_ll;//现居地布局，导航到地图
    private LinearLayout card_zjd_ll;//籍贯布局，导航到地图
    private MiaoShuPopu miaoShuPopu;//查看简介弹出框
    private CardPhoto cardPhoto;//查看头像
    private TextView card_zi_tv;//字
    private TextView card_hao_tv;//号
    private LinearLayout mCard_zy_ll;//葬地点击=》地图
    private TextView mCard_zy_tv;//葬地
    /**
     * Assigned in ThirdMapShow from the app_name resource name; the shown navigation URIs do not
     * read it.
     */
    String sourceApplication;
    ImageView mapIcon;
    TextView mapName;
    /**
     * bd_lat, bd_lon and dname are written by the geocode listener just before ThirdMapShow runs,
     * and are read later by the map menu's click handler, so they always hold the most recent
     * successful lookup.
     */
    double bd_lat;
    double bd_lon;
    String dname;
    /**
     * Package names checked by isAvilible to decide which map apps appear in the bottom menu.
     */
    private String GAODE_MAP = "com.autonavi.minimap";
    /**
     * Set to null by ThirdMapShow when the Baidu app is missing; the menu handler then uses the
     * SDK navigation call instead of a baidumap URI, and the null stays for the rest of the
     * activity's life.
     */
    private String BAIDU_MAP = "com.baidu.BaiduMap";
    private String TENXUN_MAP = "com.tencent.map";
    private TextView mCard_id__tv;//用户id
    private LinearLayout ll_card_phone_tv;//电话布局点击拨号
    private phonePopu phonePopu;//拨打电话弹出框


    private LinearLayout title_context_ll;//标题，内容布局
    private LinearLayout mTitle1_context1_ll;//标题1，内容1布局
    private TextView mTitle1_tv;//标题1
    private TextView mContext1_tv;//内容1
    private LinearLayout mTitle2_context2_ll;//标题2，内容2布局
    private TextView mTitle2_tv;//标题2
    private TextView mContext2_tv;//内容2
    private LinearLayout mTitle3_context3_ll;//标题3，内容3布局
    private TextView mTitle3_tv;//标题3
    private TextView mContext3_tv;//内容3
    private View mView;//分隔线


    /**
     * 关联逻辑实例
     */
    public String relationship = "";
    /**
     * Person found by search and passed in the intent; its id is the association target, and its
     * founder id decides whether a password check precedes association.
     */
    private FamilySearchName familysearchname;
    private select_family_popu select_family_popu;
    private QuickPopupBuilder ivQuickPopupBuilder;
    private LinearLayout ll;
    private FamilyTreeUserInfor familytreeuserinfor;//人员详情

    //头像
    private CircleImageView mCard_photo_civ;
    //性别
    private TextView mCard_sex_tv;

    //性别图像
    private ImageView mCard_sex_iv;
    //现居地
    private TextView mCard_adress_tv;
    //出生时间
    private TextView mCard_time_tv;
    //卒于时间
    private TextView mCard_cy_tv;
    //是否已卒
    private TextView mCard_mf_tv;
    //电话号码
    private TextView mCard_phone_tv;
    //籍贯
    private TextView mCard_zjd_tv;
    //排辈
    private TextView mCard_bf_tv;
    //取代数
    private TextView mCard_ds_tv;
    //班辈
    private TextView mCard_bs_tv;

    //文化程度
    private TextView mCard_wh_tv;
    //职位职称
    private TextView mCard_zwzc_tv;

    //祭祀，语音，自传 布局
    private LinearLayout mCard_sacrifice_ll;
    private LinearLayout mCard_phone_ll;
    private LinearLayout mCard_voide_ll;
    private LinearLayout mCard_autobiography_ll;
    /**
     * Copied from the intent's type extra in onCreate and sent unchanged as the type parameter of
     * the profile query.
     */
    private String type = "1";//操作类型
    /**
     * Only the exact value 关联 turns the import button into the association action.
     */
    private String guanlian = "";
    /**
     * Id of the member whose card was opened; ConfirmAssociation sends it as detailId, the side
     * being linked.
     */
    private String memberid; //传过来的人物id

    /**
     * Extras must be read before bindViews, setOnClick and intData, since the listeners and the
     * request depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_card);
        initActionBar("个人信息");
        type = getIntent().getStringExtra("type");
        memberid = getIntent().getStringExtra("memberId");
        guanlian = getIntent().getStringExtra("GUANLIAN");
        familysearchname = (FamilySearchName) getIntent().getSerializableExtra("familysearchname");
        bindViews();
        setOnClick();
        // Association mode is chosen when guanlian is 关联 or a search result was passed; in that
        // mode the card shows the searched person's record, otherwise the memberId extra's record
        // is loaded.
        if ("关联".equals(guanlian) || familysearchname != null) {
            card_import_bt.setText("关联");
            intData(familysearchname.getId() + "");
        } else {
            card_import_bt.setText("导入编修谱");
            intData(memberid);
        }

    }

    /**
     * 确认关联
     */
    public void ConfirmAssociation() {
        loadProgress("关联中");
        RequestParams params = new RequestParams(Settings.ASSOCIATION);
        // The opened member is sent as detailId and the searched person as relevanceDetailId, so
        // the link runs from the current member to the searched one.
        params.addParameter("detailId", memberid);
        params.addParameter("relevanceDetailId", familysearchname.getId() + "");
        // Relationship labels map to server codes: 父亲 to 1, 母亲 to 2, 配偶 to 3, 儿女 to 4; for example
        // choosing 配偶 sends type=3.
        if ("父亲".equals(relationship)) {
            params.addParameter("type", "1");
        } else if ("母亲".equals(relationship)) {
            params.addParameter("type", "2");
        } else if ("配偶".equals(relationship)) {
            params.addParameter("type", "3");
        } else if ("儿女".equals(relationship)) {
            params.addParameter("type", "4");
        }

        LogUtils.d("请求参数" + params.toString());
        // Callbacks arrive after the request returns; loadProgress above stays on screen until
        // onFinished dismisses it, whether the call succeeded or failed.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("数据：" + result);

                try {
                    org.json.JSONObject object = new org.json.JSONObject(result);
                    int state = object.getInt("state");
                    // State 1 means the link was made; state 0 carries a server message shown to
                    // the user; any other state produces no feedback.
                    if (state == 1) {
                        // The returned data value is a member id used to open the family tree;
                        // this card is then finished so back navigation skips it.
                        long memberId = object.getLong("data");
                        Intent intent = new Intent(CharacterCardActivity.this, FamilyTreeActivity.class);
                        intent.putExtra("memberId", memberId);
                        startActivity(intent);
                        finish();

                    } else if (state == 0) {
                        ToastUtil.show(object.getString("msg"));
                    }
                } catch (Exception e) {
                    // JSON parse errors, such as a missing state or non-numeric data, are only
                    // logged, and the screen stays as it was.
                    LogUtils.d("关联失败：" + e.getMessage());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("关联失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });

    }

    /**
     * 请求服务器获取个人信息数据
     */
    private void intData(String memberId) {
        // Fetches the full record for the given id; intData is called once from onCreate, and the
        // card stays blank until this returns.
        RequestParams params = new RequestParams(Settings.QUERY_INFORMATION_SECRET);
        params.addParameter("detailId", memberId);
        // Same type value the activity received; this method does not read or change it.
        params.addParameter("type", type);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    org.json.JSONObject object = new org.json.JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 1) {
                        String data = object.getString("data");
                        LogUtils.d("个人信息数据:" + data);
                        FamilyTreeUserInfor familyTreeUser = com.alibaba.fastjson.JSONObject.parseObject(data, FamilyTreeUserInfor.class);
                        // Kept in a field because the photo viewer, phone popup and confirmation
                        // dialog read it later; until this line runs those handlers see null.
                        familytreeuserinfor = familyTreeUser;
                        setView(familyTreeUser);
                    } else if (state == 0) {
                        ToastUtil.show("获取个人信息失败");
                    }
                } catch (Exception e) {
                    // A malformed body or a failure inside setView lands here and is only logged,
                    // which can leave the card partly filled.
                    LogUtils.d("请求个人信息错误：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("请求服务器失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 绑定数据，隐藏的字段只对创建者显示
     *
     * @param familyTreeUser
     */
    private void setView(FamilyTreeUserInfor familyTreeUser) {
        // The avatar loads only for a non-empty photo URL; otherwise the layout's default image
        // remains.
        if (!familyTreeUser.getPhoto().isEmpty()) {
            ImageLoader.getInstance().displayImage(familyTreeUser.getPhoto(), mCard_photo_civ);
        }

        // Each field follows the same rule: shown when neither its own hide flag nor its matching
        // all-hide flag equals 1, or when the founder id, as a string, equals the current customer
        // id; otherwise 保密. Because && binds before ||, hidename=1 with founders 42 and customer
        // 42 still shows the name.
        mCard_name_tv.setText(familyTreeUser.getHidename() != 1 && familyTreeUser.getAllhidename() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getName() : "保密");
        // The gender icon is set from the raw gender regardless of the gender hide flags; any
        // value other than 男 shows the girl image.
        mCard_sex_iv.setImageResource("男".equals(familyTreeUser.getGender()) ? R.drawable.boy : R.drawable.girl);

        // Appending an empty string turns the description into text before display; the popup on
        // rl later shows whatever text ends up here.
        mCard_sm_tv.setText(familyTreeUser.getHidedescription() != 1 && familyTreeUser.getAllhidedescription() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getDescription() + "" : "用户个人说明已保密");
        // Filled from BaseApplication.getUserCode(), not from the fetched record.
        mCard_id__tv.setText(BaseApplication.getUserCode());
        mCard_sex_tv.setText(familyTreeUser.getHidegender() != 1 && familyTreeUser.getAllhidegender() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getGender() : "保密");
        // Inside the visible branch an empty address shows a placeholder; the geocoder later
        // searches whatever text is displayed here, placeholder or 保密 included.
        mCard_adress_tv.setText(familyTreeUser.getHidecurrentAddress() != 1 && familyTreeUser.getAllhidecurrentAddress() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getCurrentAddress().isEmpty() ? "未填写现居地" : familyTreeUser.getCurrentAddress() : "保密");
        mCard_time_tv.setText(familyTreeUser.getHidebirthday() != 1 && familyTreeUser.getAllhidebirthday() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getBirthday().isEmpty() ? "未填写生辰" : familyTreeUser.getBirthday() : "保密");
        mCard_mf_tv.setText(familyTreeUser.getHidedead() != 1 && familyTreeUser.getAllhidedead() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.isDead() ? "是" : "否" : "保密");
        // Visible phone numbers go through setPhone, so several comma-separated numbers display
        // shortened; the phone popup still receives the full mobile string from the record.
        mCard_phone_tv.setText(familyTreeUser.getHidemobile() != 1 && familyTreeUser.getAllhidemobile() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getMobile().isEmpty() ? "未填写电话" : setPhone(familyTreeUser.getMobile()) : "保密");
        mCard_bf_tv.setText(familyTreeUser.getHideseniority() != 1 && familyTreeUser.getAllhideseniority() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getSeniority().isEmpty() ? "未填写排行" : familyTreeUser.getSeniority() : "保密");
        // Generation count 0 counts as unfilled; any other value gets the 代 suffix, so 5 displays
        // as 5代.
        mCard_ds_tv.setText(familyTreeUser.getHidealgebra() != 1 && familyTreeUser.getAllhidealgebra() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getAlgebra() == 0 ? "未填写代数" : familyTreeUser.getAlgebra() + "代" : "保密");
        mCard_bs_tv.setText(familyTreeUser.getHidebanBei() != 1 && familyTreeUser.getAllhidebanBei() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getBanbei().isEmpty() ? "未填写班辈" : familyTreeUser.getBanbei() : "保密");
        mCard_zjd_tv.setText(familyTreeUser.getHideaddress() != 1 && familyTreeUser.getAllhideaddress() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getAddress().isEmpty() ? "未填写祖籍地" : familyTreeUser.getAddress() : "保密");//详细地址
        card_zi_tv.setText(familyTreeUser.getHideWord() != 1 && familyTreeUser.getAllHideWord() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getWord().isEmpty() ? "未填写字" : familyTreeUser.getWord() : "保密"); //字
        card_hao_tv.setText(familyTreeUser.getHideMark() != 1 && familyTreeUser.getAllHideMark() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getMark().isEmpty() ? "未填写号" : familyTreeUser.getMark() : "保密");//号
        mCard_wh_tv.setText(familyTreeUser.getHideEducation() != 1 && familyTreeUser.getAllHideEducation() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getEducation().isEmpty() ? "未填写文化程度" : familyTreeUser.getEducation() : "保密");//文化程度
        mCard_zwzc_tv.setText(familyTreeUser.getHideDuty() != 1 && familyTreeUser.getAllHideDuty() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getDuty().isEmpty() ? "未填写职位职称" : familyTreeUser.getDuty() : "保密");//职位职称
        mCard_cy_tv.setText(familyTreeUser.getHideDieDate() != 1 && familyTreeUser.getAllHideDieDate() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getDieDate().isEmpty() ? " 未填写卒于时间" : familyTreeUser.getDieDate() : "保密");//卒于时间
        mCard_zy_tv.setText(familyTreeUser.getHideFE() != 1 && familyTreeUser.getAllHideFE() != 1 || (familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") ? familyTreeUser.getfE().isEmpty() ? "未填写葬地" : familyTreeUser.getfE() : "保密");//葬地


        // Only the title1 hide flags govern all three custom groups; when either is 1 and the
        // viewer is not the founder, the whole block and the separator are hidden.
        if (familyTreeUser.getHideTitle1() == 1 || familyTreeUser.getAllHideTitle1() == 1 ? !(familyTreeUser.getFounders() + "").equals(BaseApplication.getCustomerId() + "") : false) {
            mView.setVisibility(View.GONE);
            title_context_ll.setVisibility(View.GONE);
        } else {

            // The separator stays hidden in this branch too; each of the three groups below is
            // hidden only when both its title and content are empty, and otherwise a placeholder
            // fills whichever side is empty.
            mView.setVisibility(View.GONE);
            title_context_ll.setVisibility(View.VISIBLE);
            //第一组
            if (familyTreeUser.getTitle1().isEmpty() && familyTreeUser.getContext1().isEmpty()) {
                mTitle1_context1_ll.setVisibility(View.GONE);
            } else {
                mTitle1_tv.setText(familyTreeUser.getTitle1().isEmpty() ? "未填写标题" : familyTreeUser.getTitle1());
                mContext1_tv.setText(familyTreeUser.getContext1().isEmpty() ? "未填写内容" : familyTreeUser.getContext1());
            }

            //第二组
            if (familyTreeUser.getTitle2().isEmpty() && familyTreeUser.getContext2().isEmpty()) {
                mTitle2_context2_ll.setVisibility(View.GONE);
            } else {
                mTitle2_tv.setText(familyTreeUser.getTitle2().isEmpty() ? "未填写标题" : familyTreeUser.getTitle2());
                mContext2_tv.setText(familyTreeUser.getContext2().isEmpty() ? "未填写内容" : familyTreeUser.getContext2());
            }
            //第三组
            if (familyTreeUser.getTitle3().isEmpty() && familyTreeUser.getContext3().isEmpty()) {
                mTitle3_context3_ll.setVisibility(View.GONE);
            } else {
                mTitle3_tv.setText(familyTreeUser.getTitle3().isEmpty() ? "未填写标题" : familyTreeUser.getTitle3());
                mContext3_tv.setText(familyTreeUser.getContext3().isEmpty() ? "未填写内容" : familyTreeUser.getContext3());
            }

        }
    }


    /**
     * 处理电话号码
     *
     * @param data
     * @return
     */
    public String setPhone(String data) {
        try {
            // Numbers are stored comma-separated; split drops trailing empty parts, so an input
            // like 138,  yields a single part and comes back unchanged.
            String[] split = data.split(",");//字符串分割为字符串数组
            //字符串数组长度为0或者1 就直接返回原来的，如果有两个以上就只显示第一个号码的前几位
            LogUtils.d("长度:" + split.length);
            // Zero or one part leaves data as it was. Several parts show only the first number cut
            // to 7 characters plus a marker: 13800001111,13900002222 becomes 1380000···, while
            // 12345,678 becomes 12345···.
            if (split.length == 0 || split.length == 1) {

            } else {
                if (split[0].length() > 7) {//字符串大于7位
                    data = split[0].substring(0, 7) + "···";
                } else {
                    data = split[0] + "···";
                }
            }
        } catch (Exception e) {

        }

        // Any exception is swallowed, so the caller always gets either the shortened text or the
        // original input.
        return data;
    }

    private void setOnClick() {
        // The three content views and the description row share one MiaoShuPopu, created on first
        // tap and given new text each time; empty text opens nothing.
        mContext1_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mContext1_tv.getText().toString().isEmpty()) {
                    if (miaoShuPopu == null) {
                        miaoShuPopu = new MiaoShuPopu(CharacterCardActivity.this);
                    }
                    miaoShuPopu.setTv(mContext1_tv.getText().toString())
                            .setPopupWindowFullScreen(false)
                            .showPopupWindow();
                }
            }
        });

        mContext2_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mContext2_tv.getText().toString().isEmpty()) {
                    if (miaoShuPopu == null) {
                        miaoShuPopu = new MiaoShuPopu(CharacterCardActivity.this);
                    }
                    miaoShuPopu.setTv(mContext2_tv.getText().toString())
                            .setPopupWindowFullScreen(false)
                            .showPopupWindow();
                }
            }
        });


        mContext3_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mContext3_tv.getText().toString().isEmpty()) {
                    if (miaoShuPopu == null) {
                        miaoShuPopu = new MiaoShuPopu(CharacterCardActivity.this);
                    }
                    miaoShuPopu.setTv(mContext3_tv.getText().toString())
                            .setPopupWindowFullScreen(false)
                            .showPopupWindow();
                }
            }
        });


        // rl shows the description text; after setView that text is either the description or the
        // 已保密 notice, so the popup never shows hidden content.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mCard_sm_tv.getText().toString().isEmpty()) {
                    if (miaoShuPopu == null) {
                        miaoShuPopu = new MiaoShuPopu(CharacterCardActivity.this);
                    }
                    miaoShuPopu.setTv(mCard_sm_tv.getText().toString())
                            .setPopupWindowFullScreen(false)
                            .showPopupWindow();
                }
            }

        });
        // The avatar viewer opens only after intData has stored the record and the photo URL is
        // non-empty; the repeated null check inside always passes here.
        mCard_photo_civ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (familytreeuserinfor != null && !familytreeuserinfor.getPhoto().isEmpty()) {
                    if (cardPhoto == null) {
                        cardPhoto = new CardPhoto(CharacterCardActivity.this);
                    }
                    cardPhoto.setImageView(familytreeuserinfor != null ? familytreeuserinfor.getPhoto() + "" : "")
                            .setPopupWindowFullScreen(false)
                            .showPopupWindow();
                }
            }
        });

        // These four entry rows only show a not-yet-available toast.
        mCard_sacrifice_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("功能暂未开放");
            }
        });
        mCard_phone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("功能暂未开放");
            }
        });
        mCard_voide_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("功能暂未开放");
            }
        });
        mCard_autobiography_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("功能暂未开放");
            }
        });

        //导入编修谱、关联按钮点击事件
        card_import_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only guanlian decides this branch, while onCreate also labels the button 关联
                    // when a search result was passed; any other case shows the not-available
                    // toast.
                    if ("关联".equals(guanlian)) {
                        if (select_family_popu == null) {
                            select_family_popu = new select_family_popu(CharacterCardActivity.this);
                        }
                        select_family_popu.setClick(new select_family_popu.Click() {
                            @Override
                            public void Cliick(String text) {
                                // An empty selection asks the user to pick. For each relationship,
                                // a founder id of empty string skips the password step and
                                // associates at once; any other founder id first queries the tree
                                // settings through getpsd.
                                if ("".equals(text)) {
                                    ToastUtil.show("请选中关联人");
                                } else if ("父亲".equals(text)) {//关联人物是父亲
                                    relationship = "父亲";//设置关系
                                    if ("".equals(familysearchname.getFounders())) {
                                        ConfirmAssociation();
                                    } else {
                                        getpsd(familysearchname);
                                    }

                                } else if ("母亲".equals(text)) {
                                    relationship = "母亲";
                                    if ("".equals(familysearchname.getFounders())) {
                                        ConfirmAssociation();
                                    } else {
                                        getpsd(familysearchname);
                                    }
                                } else if ("配偶".equals(text)) {
                                    relationship = "配偶";
                                    if ("".equals(familysearchname.getFounders())) {
                                        ConfirmAssociation();
                                    } else {
                                        getpsd(familysearchname);
                                    }
                                } else if ("儿女".equals(text)) {
                                    relationship = "儿女";
                                    if ("".equals(familysearchname.getFounders())) {
                                        ConfirmAssociation();
                                    } else {
                                        getpsd(familysearchname);
                                    }
                                }

                            }
                        }, familysearchname.getName(), familysearchname.isParentFlag(), familysearchname.isMotherFlag(), familysearchname.getGender(), familysearchname.getGender2())
                                .setPopupWindowFullScreen(false)
                                .showPopupWindow();
                    } else {
                        ToastUtil.show("功能暂未开放");
                    }
                } catch (Exception e) {

                }
            }
        });

        // ll acts as a back control and simply closes the card.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The dialog title and message read familytreeuserinfor, so the record must already be loaded;
     * the parameter is not read, and the positive button uses the field familysearchname instead.
     */
    public void showAlertDialog(FamilySearchName familysearchname) {

        //创建一个警示框
        new AlertDialog.Builder(mActivity)
                .setTitle("是否要" + familytreeuserinfor.getName() + "关联")                  //设置标题
                .setMessage("点击确认后，你将关联到" + familytreeuserinfor.getName() + "下面，请再次确认。")            //消息框
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Same branching as the relationship popup: an empty founder id associates
                        // directly, otherwise getpsd decides whether a password is required.
                        if ("".equals(CharacterCardActivity.this.familysearchname.getFounders())) {
                            ConfirmAssociation();
                        } else {
                            getpsd(CharacterCardActivity.this.familysearchname);
                        }
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();


    }

    /**
     * 请求服务器获取电子谱设置，判断关联前是否需要输入密码
     */
    private void getpsd(FamilySearchName bean) {
        // Looks up the tree settings owned by the searched person's founder within the clan from
        // getClanId(); the result decides whether association needs a password.
        RequestParams params = new RequestParams(Settings.ELECTRONIC_HANG);
        params.addParameter("customerId", bean.getFounders());
        params.addParameter("clanId", getClanId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("数据：" + result);
                try {
                    org.json.JSONObject object = new org.json.JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 1) {
                        String data = object.getString("data");
                        Gjseeting gjseeting = com.alibaba.fastjson.JSONObject.parseObject(data, Gjseeting.class);
                        // A password is demanded only when the password string is non-empty and
                        // the isSetPassword flag is true; either condition failing goes straight
                        // to ConfirmAssociation.
                        if (!"".equals(gjseeting.getPassword()) && gjseeting.isIsSetPassword()) {
                            alert_edit(gjseeting, bean);
                        } else {
                            ConfirmAssociation();
                        }

                    } else if (state == 0) {
                        // State 0 and network errors both show a generic failure toast and nothing
                        // is associated; parse errors are only logged.
                        ToastUtil.show("失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //输入密码，验证通过后关联
    public void alert_edit(Gjseeting gjseeting, FamilySearchName bean) {

        // The EditText is created in code and placed as the dialog's view; it is final so the
        // button listener can read it.
        final EditText et = new EditText(this);

        new AlertDialog.Builder(this).setTitle("请输入密码")
                .setView(et)
                .setMessage("忘记密码拨打电话 :" + gjseeting.getMobilePhone())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The entered text is compared with the password returned by getpsd; only
                        // an exact match calls ConfirmAssociation, and cancel closes without
                        // action.
                        if (et.getText().toString().equals(gjseeting.getPassword())) {
                            ConfirmAssociation();
                        } else {
                            ToastUtil.show("密码输入错误");
                        }

                    }
                }).setNegativeButton("取消", null).show();
    }


    /**
     * Must run before setOnClick and setView, which dereference these fields; a missing id in the
     * layout would leave a field null.
     */
    private void bindViews() {
        ll = (LinearLayout) findViewById(R.id.ll);
        //头像
        mCard_photo_civ = (CircleImageView) findViewById(R.id.card_photo_civ);
        //姓名
        mCard_name_tv = (TextView) findViewById(R.id.card_name_tv);
        //性别图像
        mCard_sex_iv = (ImageView) findViewById(R.id.card_sex_iv);
        //简介
        mCard_sm_tv = (TextView) findViewById(R.id.card_sm_tv);
        //用户id
        mCard_id__tv = (TextView) this.findViewById(R.id.card_id__tv);
        //性别
        mCard_sex_tv = (TextView) this.findViewById(R.id.card_sex_tv);
        //现居地
        mCard_adress_tv = (TextView) this.findViewById(R.id.card_adress_tv);
        //出生时间
        mCard_time_tv = (TextView) this.findViewById(R.id.card_time_tv);
        //是否已卒
        mCard_mf_tv = (TextView) this.findViewById(R.id.card_mf_tv);
        //电话号码
        mCard_phone_tv = (TextView) this.findViewById(R.id.card_phone_tv);
        //排辈
        mCard_bf_tv = (TextView) this.findViewById(R.id.card_bf_tv);
        //取代数
        mCard_ds_tv = (TextView) this.findViewById(R.id.card_ds_tv);
        //班辈
        mCard_bs_tv = (TextView) this.findViewById(R.id.card_bs_tv);
        //籍贯
        mCard_zjd_tv = (TextView) this.findViewById(R.id.card_zjd_tv);
        //祭祀，语音等 布局按钮
        mCard_sacrifice_ll = (LinearLayout) this.findViewById(R.id.card_sacrifice_ll);
        mCard_phone_ll = (LinearLayout) this.findViewById(R.id.card_phone_ll);
        mCard_voide_ll = (LinearLayout) this.findViewById(R.id.card_voide_ll);
        mCard_autobiography_ll = (LinearLayout) this.findViewById(R.id.card_autobiography_ll);
        //导入编修谱按钮(用作关联)
        card_import_bt = (Button) this.findViewById(R.id.card_import_bt);
        //简介点击按钮
        rl = (RelativeLayout) this.findViewById(R.id.rl);
        //现居地
        card_adress_ll = (LinearLayout) this.findViewById(R.id.card_adress_ll);
        //祖籍地
        card_zjd_ll = (LinearLayout) this.findViewById(R.id.card_zjd_ll);
        //电话号码布局
        ll_card_phone_tv = (LinearLayout) this.findViewById(R.id.ll_card_phone_tv);
        //字
        card_zi_tv = (TextView) this.findViewById(R.id.card_zi_tv);
        //号
        card_hao_tv = (TextView) this.findViewById(R.id.card_hao_tv);
        //文化程度
        mCard_wh_tv = (TextView) this.findViewById(R.id.card_wh_tv);
        //职位职称
        mCard_zwzc_tv = (TextView) this.findViewById(R.id.card_zwzc_tv);
        //卒于时间
        mCard_cy_tv = (TextView) this.findViewById(R.id.card_cy_tv);

        mCard_zy_ll = (LinearLayout) this.findViewById(R.id.card_zy_ll);
        mCard_zy_tv = (TextView) this.findViewById(R.id.card_zy_tv);


        mView = findViewById(R.id.view);
        title_context_ll = (LinearLayout) this.findViewById(R.id.title_context_ll);
        mTitle1_context1_ll = (LinearLayout) this.findViewById(R.id.title1_context1_ll);
        mTitle1_tv = (TextView) this.findViewById(R.id.title1_tv);
        mContext1_tv = (TextView) this.findViewById(R.id.context1_tv);
        mTitle2_context2_ll = (LinearLayout) this.findViewById(R.id.title2_context2_ll);
        mTitle2_tv = (TextView) this.findViewById(R.id.title2_tv);
        mContext2_tv = (TextView) this.findViewById(R.id.context2_tv);
        mTitle3_context3_ll = (LinearLayout) this.findViewById(R.id.title3_context3_ll);
        mTitle3_tv = (TextView) this.findViewById(R.id.title3_tv);
        mContext3_tv = (TextView) this.findViewById(R.id.context3_tv);

        // These four rows use the activity itself as listener, so their handling lives in onClick
        // below, switched on view id.
        ll_card_phone_tv.setOnClickListener(this);
        card_adress_ll.setOnClickListener(this);
        card_zjd_ll.setOnClickListener(this);
        mCard_zy_ll.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Address rows pass 1, 2 or 3 to getPositionByAddress, which picks the matching text view
        // to geocode.
        switch (v.getId()) {
            case R.id.card_adress_ll:
                getPositionByAddress(1);//现居地
                break;
            case R.id.card_zjd_ll:
                getPositionByAddress(2);//籍贯
                break;
            case R.id.card_zy_ll:
                getPositionByAddress(3);//葬地
                break;
            case R.id.ll_card_phone_tv:
                // The phone popup opens only when the displayed text is a real number, not the
                // unfilled placeholder, 保密 or empty.
                if (!(mCard_phone_tv.getText().toString().equals("未填写电话") || mCard_phone_tv.getText().toString().equals("保密") || mCard_phone_tv.getText().toString().isEmpty())) {
                    if (phonePopu == null) {
                        // Created once with the record's full mobile string and reused, so later
                        // taps show the same numbers.
                        phonePopu = new phonePopu(this, familytreeuserinfor.getMobile());
                    }
                    phonePopu.setPopupWindowFullScreen(false)
                            .showPopupWindow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 列出已安装的地图应用，选择后导航到检索到的位置
     */
    private void ThirdMapShow() {
        // mapList fills the bottom menu, while the single custom header view is overwritten by
        // each installed app found, so the last match in the order Amap, Baidu, Tencent sets its
        // icon and name.
        List<String> mapList = new ArrayList<>();
        View customView = LayoutInflater.from(mActivity).inflate(R.layout.layout_custom, null);
        mapIcon = (ImageView) customView.findViewById(R.id.mapIcon);
        mapName = (TextView) customView.findViewById(R.id.mapName);
        // Detection order matters only for the header; menu entries appear in the same order they
        // are added.
        if (isAvilible(GAODE_MAP)) {
            mapList.add("高德地图");
            Glide.with(mActivity).load(R.drawable.icon_mini).into(mapIcon);
            mapName.setText("高德地图");
        }
        if (isAvilible(BAIDU_MAP)) {
            mapList.add("百度地图");
            Glide.with(mActivity).load(R.drawable.icon_daidu).into(mapIcon);
            mapName.setText("百度地图");
        } else {
            // Recording absence here lets the menu handler choose SDK navigation for the Baidu
            // entry.
            BAIDU_MAP = null;
        }
        if (isAvilible(TENXUN_MAP)) {
            mapList.add("腾讯地图");
            Glide.with(mActivity).load(R.drawable.icon_ten).into(mapIcon);
            mapName.setText("腾讯地图");
        }
        // With no map app installed, the menu still offers 百度地图, which then goes through the SDK
        // call since BAIDU_MAP is null; with all three installed, a generic icon and label replace
        // the header.
        if (mapList.size() < 1) {
            mapList.add("百度地图");
            Glide.with(mActivity).load(R.drawable.icon_daidu).into(mapIcon);
            mapName.setText("百度地图");
        } else if (mapList.size() == 3) {
            Glide.with(mActivity).load(R.drawable.icon_map).into(mapIcon);
            mapName.setText("已安装地图");
        }
        sourceApplication = getResources().getResourceName(R.string.app_name);
        OnMenuItemClickListener clickListener = new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int position) {
                //构建Intent
                Intent intent = new Intent();
                try {
                    if (text.equals("高德地图")) {
                        // Amap and Tencent expect GCJ-02 coordinates, so the Baidu result is
                        // converted first; the Baidu branch uses the raw coordinates.
                        LatLng convert = BD2GCJ(new LatLng(bd_lat, bd_lon));
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse("androidamap://route?" + "sourceApplication=amap&" + "dlat=" + convert.latitude + "&dlon=" + convert.longitude + "&dname=" + dname + "&dev=0&t=2"));
                        startActivity(intent);
                    } else if (text.equals("百度地图")) {
                        // The app-missing path starts from a position saved in preferences as
                        // strings; a missing or non-numeric value throws and lands in the catch
                        // below.
                        if (BAIDU_MAP == null) {
                            String longitude = SpUtils.getInstance(mActivity).readStringFromSp("longitude");
                            String latitude = SpUtils.getInstance(mActivity).readStringFromSp("latitude");
                            LatLng start = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                            LatLng end = new LatLng(bd_lat, bd_lon);
                            BaiduMapNavigation.openBaiduMapNavi(new NaviParaOption().startPoint(start).endPoint(end).startName("当前位置").endName(dname), mActivity);
                        } else {
                            // The installed Baidu app receives a driving-route URI with the
                            // geocoded point and address name, and its own package as source.
                            intent.setData(Uri.parse("baidumap://map/direction?" + "destination=latlng:" + bd_lat + "," + bd_lon + "|name:" + dname + "&mode=driving" + "&src=" + getPackageName()));
                            startActivity(intent);
                        }
                    } else if (text.equals("腾讯地图")) {
                        // The Tencent route URI is assembled with a StringBuffer from the
                        // converted coordinates and the destination name.
                        LatLng convert = BD2GCJ(new LatLng(bd_lat, bd_lon));
                        intent.setData(Uri.parse(new StringBuffer("qqmap://map/routeplan?type=drive")
                                .append("&tocoord=").append(convert.latitude).append(",").append(convert.longitude).append("&to=" + dname)
                                .toString()));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure in the chosen branch, such as no activity handling the URI or
                    // unparsable saved coordinates, shows a toast and logs instead of crashing.
                    ToastUtil.show("跳转第三方应用失败");
                    LogUtils.e("intent", e.getMessage());
                    e.printStackTrace();
                }
            }
        };

        // The menu labels returned in the click callback are the same strings added above, which
        // is how the handler tells the apps apart.
        BottomMenu.show(mActivity, mapList, clickListener, true)
                .setCustomView(customView);
    }

    //判断是否安装了地图软件
    private boolean isAvilible(String packageName) {
        try {
            // Any exception, including the not-found case for an absent package, is treated as not
            // installed.
            mActivity.getPackageManager().getPackageInfo(packageName, 256);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 百度坐标 转 高德(国测局)坐标
     */
    public static LatLng BD2GCJ(LatLng bd) {
        // First removes the fixed Baidu offset: longitude minus 0.0065 and latitude minus 0.006.
        double x = bd.longitude - 0.0065, y = bd.latitude - 0.006;
        // Radius and angle each receive a small sinusoidal correction. For Baidu longitude 1.0065
        // and latitude 0.006, x=1 and y=0, so z=1 and theta=0.000003, giving a result near
        // longitude 1.0 and latitude 0.000003.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        double gcjLng = z * Math.cos(theta);
        double gcjLat = z * Math.sin(theta);
        // LatLng takes latitude first, so the converted latitude is passed before longitude.
        return new LatLng(gcjLat, gcjLng);
    }


    /**
     * @param type 1 现居地
     *             2 籍贯
     *             3 葬地
     */
    private void getPositionByAddress(int type) {
        // Each lookup creates its own GeoCoder; the progress dialog opened here is closed in the
        // result callback whether or not a location was found.
        loadProgress("正在检索资源位置信息...");
        //创建Geo搜索实例
        GeoCoder mSearch = GeoCoder.newInstance();

        //设置Geo搜索结果的监听器
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Progress is dismissed first. A null result or any error code only shows a toast;
                // success stores the point and address for the map menu and opens it, and in both
                // cases the coder is destroyed afterward.
                dismissProgress();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 没有找到检索结果
                    showToast("没有检索到资源位置，请填写正确的位置信息或选择定位！");
                } else {
                    // 获取地理编码结果
                    LatLng location = result.getLocation();
                    // These fields are shared with ThirdMapShow's click handler, which reads them
                    // when the user picks an app.
                    bd_lat = location.latitude;
                    bd_lon = location.longitude;
                    dname = result.getAddress();
                    ThirdMapShow();

                }
                //销毁资源
                mSearch.destroy();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Only forward geocoding is requested, so this reverse callback has no work to do.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

                } else {
                }

            }
        });

        // The text currently displayed on the card is geocoded, so a shortened or masked value is
        // searched as written; the city is left empty.
        if (type == 1) {
            mSearch.geocode(new GeoCodeOption().city("").address(mCard_adress_tv.getText().toString().trim()));//现居地

        } else if (type == 2) {
            mSearch.geocode(new GeoCodeOption().city("").address(mCard_zjd_tv.getText().toString().trim()));//籍贯

        } else if (type == 3) {
            mSearch.geocode(new GeoCodeOption().city("").address(mCard_zy_tv.getText().toString().trim()));//葬地

        }
    }

}
