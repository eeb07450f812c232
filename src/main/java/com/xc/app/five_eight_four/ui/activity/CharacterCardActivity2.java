/*
 * Shows one family-tree member's personal card, loaded from the server, and lets the user open map
 * navigation to the member's addresses or link the member into a tree. onCreate reads the intent
 * extras, binds the views, wires the clicks and then requests the card. The parsed card fills the
 * views and is kept in familytreeuserinfor for later clicks. Linking starts at the import button:
 * a relationship chosen in a popup is stored in relationship, then either ConfirmAssociation runs
 * at once or getpsd first fetches the founder's password setting and may ask for it. Address rows
 * geocode the shown text with the Baidu SDK, store the result in bd_lat, bd_lon and dname, and
 * then ThirdMapShow offers the installed map apps.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

/**
 * 族谱人名片信息类
 */
public class CharacterCardActivity2 extends BaseActivity implements View.OnClickListener {
    private CircleImageView mCard_photo_civ;
    private LinearLayout ll;
    private TextView mCard_name_tv;
    private ImageView mCard_sex_iv;
    private TextView mCard_sm_tv;
    private TextView mCard_id__tv;
    private TextView mCard_sex_tv;
    private TextView mCard_adress_tv;
    private TextView mCard_time_tv;
    private TextView mCard_mf_tv;
    private TextView mCard_phone_tv;
    private TextView mCard_bf_tv;
    private TextView mCard_ds_tv;
    private TextView mCard_bs_tv;
    private TextView mCard_zjd_tv;
    private LinearLayout mCard_sacrifice_ll;
    private LinearLayout mCard_phone_ll;
    private LinearLayout mCard_voide_ll;
    private LinearLayout mCard_autobiography_ll;
    private Button card_import_bt;
    private LinearLayout card_adress_ll;
    private LinearLayout card_zjd_ll;
    private LinearLayout ll_card_phone_tv;
    /**
     * Id from the "memberId" extra. It is the card loaded when not in linking mode, and
     * ConfirmAssociation always sends it as detailId, with the searched person sent as
     * relevanceDetailId.
     */
    private String memberid;
    private TextView card_hao_tv;//号
    private View mView;

    /**
     * Sent as the "type" parameter of the card request. onCreate replaces this default with the
     * "type" extra, which is null when the intent lacks it.
     */
    private String type = "1";
    private CardPhoto cardPhoto;
    private select_family_popu select_family_popu;
    private LinearLayout title_context_ll;//外部布局容器
    private LinearLayout mTitle1_context1_ll;//标题一 容器 内容一容器
    private TextView mTitle1_tv;//标题1
    private TextView mContext1_tv;// 内容1
    private LinearLayout mTitle2_context2_ll;//标题二 容器 内容二容器
    private TextView mTitle2_tv;//标题2
    private TextView mContext2_tv;// 内容2
    private LinearLayout mTitle3_context3_ll;//标题三容器 内容三容器
    private TextView mTitle3_tv;//标题3
    private TextView mContext3_tv;// 内容3
    private TextView card_zi_tv;//字
    private TextView mCard_wh_tv;//文化程度
    private TextView mCard_zwzc_tv;//职位职称
    private TextView mCard_cy_tv;//卒于时间
    private LinearLayout mCard_zy_ll;//葬地
    private TextView mCard_zy_tv;//葬地
    private phonePopu phonePopu;
    /**
     * Package names below are only checked for installation by isAvilible inside ThirdMapShow.
     */
    private final String GAODE_MAP = "com.autonavi.minimap";//高德地图
    /**
     * Not final because ThirdMapShow sets it to null when Baidu Maps is missing. From then on it
     * stays null, so the Baidu menu entry always takes the SDK navigation branch.
     */
    private String BAIDU_MAP = "com.baidu.BaiduMap";//百度地图
    private final String TENXUN_MAP = "com.tencent.map";//腾讯地图
    /**
     * Searched person from the "familysearchname" extra. Its id selects the card in linking mode,
     * and its founders, name, flags and genders drive the linking flow.
     */
    private FamilySearchName familysearchname;
    /**
     * Null until the card request succeeds. The photo, phone and confirmation handlers read it.
     */
    private FamilyTreeUserInfor familytreeuserinfor;
    private MiaoShuPopu miaoShuPopu;
    /**
     * Value of the "GUANLIAN" extra. Only the exact value "关联" makes the import button open the
     * relationship popup.
     */
    private String guanlian = "";
    /**
     * Relationship picked in select_family_popu. ConfirmAssociation maps it to the request's type
     * code, so it must be set before any path reaches that call.
     */
    public String relationship = "";
    private RelativeLayout rl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_card);
        initActionBar("个人信息");
        type = getIntent().getStringExtra("type");
        memberid = getIntent().getStringExtra("memberId");
        guanlian = getIntent().getStringExtra("GUANLIAN");
        familysearchname = (FamilySearchName) getIntent().getSerializableExtra("familysearchname");
        // bindViews must run before setOnClick and intData, because both use the view fields it
        // fills.
        bindViews();
        setOnClick();
        // Either the "关联" extra or a present familysearchname loads the searched person's card and
        // relabels the button. The button's popup still opens only for the "关联" extra, so with
        // familysearchname alone a click ends in a toast.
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
        // The progress dialog is closed in onFinished, which runs after success and after error.
        loadProgress("关联中");
        RequestParams params = new RequestParams(Settings.ASSOCIATION);
        params.addParameter("detailId", memberid);
        params.addParameter("relevanceDetailId", "" + familysearchname.getId());
        // Maps "父亲" to "1", "母亲" to "2", "配偶" to "3" and "儿女" to "4". Any other value, including
        // "", sends no type parameter.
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
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String string) {
                LogUtils.d("数据：" + string);
                try {
                    JSONObject object = new JSONObject(string);
                    int state = object.getInt("state");
                    // On state 1 the returned data is read as a long id, passed to
                    // FamilyTreeActivity as "memberId", and this card closes. State 0 shows the
                    // server's msg, and any other state does nothing.
                    if (state == 1) {//关联成功
                        long data = object.getLong("data");
                        Intent intent = new Intent(CharacterCardActivity2.this, FamilyTreeActivity.class);
                        intent.putExtra("memberId", data);
                        startActivity(intent);
                        finish();
                    } else if (state == 0) {
                        ToastUtil.show(object.getString("msg"));
                    }
                } catch (Exception e) {
                    LogUtils.d("关联失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.show("关联失败");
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
     * Requests the card for detailId using the current type. On success it parses "data" with
     * fastjson, keeps the bean and fills the views. State 0 and network errors show a toast, while
     * parse errors are only logged.
     */
    private void intData(String detailId) {
        RequestParams params = new RequestParams(Settings.GENEALOGY_CARD);
        params.addParameter("detailId", detailId);//家谱树列表id
        params.addParameter("type", type);
        LogUtils.d("请求参数" + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    int state = object.getInt("state");
                    if (state == 1) {
                        String data = object.getString("data");
                        LogUtils.d("个人信息数据:" + data);
                        FamilyTreeUserInfor bean = com.alibaba.fastjson.JSONObject.parseObject(data, FamilyTreeUserInfor.class);
                        // Stored before setView, so the click handlers see the bean as soon as the
                        // views show it.
                        familytreeuserinfor = bean;
                        setView(bean);
                    } else if (state == 0) {
                        ToastUtil.show("获取个人信息失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("请求个人信息错误：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.show("请求服务器失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fills each view from the bean and puts a placeholder wherever a field is empty. The string
     * getters are called with isEmpty, so they must return non-null values; a null throws into
     * intData's catch and is only logged.
     */
    private void setView(FamilyTreeUserInfor bean) {
        // The photo is loaded only for a non-empty URL; otherwise the layout's default image
        // stays.
        if (!bean.getPhoto().isEmpty()) {
            ImageLoader.getInstance().displayImage(bean.getPhoto(), mCard_photo_civ);
        }
        mCard_name_tv.setText(bean.getName());
        mCard_sex_iv.setImageResource("男".equals(bean.getGender()) ? R.drawable.boy : R.drawable.girl);
        mCard_sm_tv.setText("" + bean.getDescription());
        mCard_id__tv.setText(BaseApplication.getUserCode());
        mCard_sex_tv.setText(bean.getGender());
        mCard_adress_tv.setText(bean.getCurrentAddress().isEmpty() ? "未填写现居地" : bean.getCurrentAddress());
        mCard_time_tv.setText(bean.getBirthday().isEmpty() ? "未填写生辰" : bean.getBirthday());
        mCard_mf_tv.setText(bean.isDead() ? "是" : "否");
        // Shows the number as shortened by setPhone, while the phone popup later gets the full
        // string. The phone click in onClick compares against this exact placeholder text.
        mCard_phone_tv.setText(bean.getMobile().isEmpty() ? "未填写电话" : setPhone(bean.getMobile()));
        mCard_bf_tv.setText(bean.getSeniority().isEmpty() ? "未填写排行" : bean.getSeniority());
        // An algebra of 0 counts as unset; for example, 5 shows as "5代".
        mCard_ds_tv.setText(bean.getAlgebra() == 0 ? "未填写代数" : bean.getAlgebra() + "代");
        mCard_bs_tv.setText(bean.getBanbei().isEmpty() ? "未填写班辈" : bean.getBanbei());
        mCard_zjd_tv.setText(bean.getAddress().isEmpty() ? "未填写祖籍地" : bean.getAddress());
        card_zi_tv.setText(bean.getWord().isEmpty() ? "未填写字" : bean.getWord());//字
        card_hao_tv.setText(bean.getMark().isEmpty() ? "未填写号" : bean.getMark());
        mCard_wh_tv.setText(bean.getEducation().isEmpty() ? "未填写文化程度" : bean.getEducation());//文化程度
        mCard_zwzc_tv.setText(bean.getDuty().isEmpty() ? "未填写职位职称" : bean.getDuty());//职称
        mCard_cy_tv.setText(bean.getDieDate().isEmpty() ? " 未填写卒于时间" : bean.getDieDate());//卒于时间
        mCard_zy_tv.setText(bean.getfE().isEmpty() ? "未填写葬地" : bean.getfE());//葬地
        // Replaces the placeholder view mView with the title block once data has arrived.
        mView.setVisibility(View.GONE);
        title_context_ll.setVisibility(View.VISIBLE);
        //判断三组
        if (bean.getTitle1().isEmpty() && bean.getContext1().isEmpty()) {
            mTitle1_context1_ll.setVisibility(View.GONE);
        } else {
            mTitle1_tv.setText(bean.getTitle1().isEmpty() ? "未填写标题" : bean.getTitle1());//标题一 请求服务器返回
            mContext1_tv.setText(bean.getContext1().isEmpty() ? "未填写标题" : bean.getContext1());//内容一 请求服务器返回
        }
        if (bean.getTitle2().isEmpty() && bean.getContext2().isEmpty()) {
            mTitle2_context2_ll.setVisibility(View.GONE);
        } else {
            mTitle2_tv.setText(bean.getTitle2().isEmpty() ? "未填写标题" : bean.getTitle2());//标题2
            mContext2_tv.setText(bean.getContext2().isEmpty() ? "未填写内容" : bean.getContext2());//内容2
        }
        if (bean.getTitle3().isEmpty() && bean.getContext3().isEmpty()) {
            mTitle3_context3_ll.setVisibility(View.GONE);
        } else {
            mTitle3_tv.setText(bean.getTitle3().isEmpty() ? "未填写标题" : bean.getTitle3());//标题3
            mContext3_tv.setText(bean.getContext3().isEmpty() ? "未填写内容" : bean.getContext3());//内容3
        }
    }

    /**
     * Splits the mobile string on commas. A single number is returned unchanged. With two or more
     * numbers, only the first is shown, cut to 7 characters, followed by "···". Examples:
     * "12345678901,10987654321" gives "1234567···", "1234,5678" gives "1234···", and "12345" stays
     * "12345". A trailing comma, as in "12345,", yields one part because split drops trailing
     * empties, so the string is returned as it is.
     */
    public String setPhone(String s) {
        String shown = s;
        try {
            String parts[] = s.split(",");
            LogUtils.d("长度:" + parts.length);
            if (parts.length == 0 || parts.length == 1) {
                shown = s;
            } else {
                if (parts[0].length() > 7) {
                    shown = parts[0].substring(0, 7) + "···";
                } else {
                    shown = parts[0] + "···";
                }
            }
        } catch (Exception e) {
        }
        return shown;
    }

    /**
     * The three content views and the description row share one MiaoShuPopu, created on first use
     * and refilled with the tapped text on every tap.
     */
    private void setOnClick() {
        //标题一 内容点击
        mContext1_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Placeholder texts are not empty, so they open the popup too; only a blank view
                // is skipped.
                if (!mContext1_tv.getText().toString().isEmpty()) {
                    if (miaoShuPopu == null) {
                        miaoShuPopu = new MiaoShuPopu(CharacterCardActivity2.this);
                    }
                    miaoShuPopu.setTv(mContext1_tv.getText().toString()).setPopupWindowFullScreen(false).showPopupWindow();
                }
            }
        });
        //标题二内容点击
        mContext2_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mContext2_tv.getText().toString().isEmpty()) {
                    if (miaoShuPopu == null) {
                        miaoShuPopu = new MiaoShuPopu(CharacterCardActivity2.this);
                    }
                    miaoShuPopu.setTv(mContext2_tv.getText().toString()).setPopupWindowFullScreen(false).showPopupWindow();
                }
            }
        });
        //标题三内容点击
        mContext3_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mContext3_tv.getText().toString().isEmpty()) {
                    if (miaoShuPopu == null) {
                        miaoShuPopu = new MiaoShuPopu(CharacterCardActivity2.this);
                    }
                    miaoShuPopu.setTv(mContext3_tv.getText().toString()).setPopupWindowFullScreen(false).showPopupWindow();
                }
            }
        });
        //简介 内容点击
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The description row shows the text that setView put in mCard_sm_tv.
                if (!mCard_sm_tv.getText().toString().isEmpty()) {
                    if (miaoShuPopu == null) {
                        miaoShuPopu = new MiaoShuPopu(CharacterCardActivity2.this);
                    }
                    miaoShuPopu.setTv(mCard_sm_tv.getText().toString()).setPopupWindowFullScreen(false).showPopupWindow();
                }
            }
        });
        //头像点击
        mCard_photo_civ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works only after the card has loaded with a photo URL. The popup is created once
                // and given the URL on each tap.
                if (familytreeuserinfor != null && !familytreeuserinfor.getPhoto().isEmpty()) {
                    if (cardPhoto == null) {
                        cardPhoto = new CardPhoto(CharacterCardActivity2.this);
                    }
                    cardPhoto.setImageView(familytreeuserinfor != null ? "" + familytreeuserinfor.getPhoto() : "").setPopupWindowFullScreen(false).showPopupWindow();
                }
            }
        });
        // This row and the next three rows (phone, video and autobiography) only show a "not yet
        // available" toast.
        mCard_sacrifice_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show("功能暂未开放");
            }
        });
        mCard_phone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show("功能暂未开放");
            }
        });
        mCard_voide_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show("功能暂未开放");
            }
        });
        //自传点击
        mCard_autobiography_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show("功能暂未开放");
            }
        });
        //导入编修谱点击
        card_import_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The relationship popup opens only for the "关联" extra; any other mode shows
                    // the "not yet available" toast.
                    if ("关联".equals(guanlian)) {
                        if (select_family_popu == null) {
                            select_family_popu = new select_family_popu(CharacterCardActivity2.this);
                        }
                        // The popup gets the searched person's name, parent and mother flags and
                        // both genders. It calls back with the chosen relationship, or "" when
                        // none was chosen.
                        select_family_popu.setClick(new select_family_popu.Click() {
                            @Override
                            public void Cliick(String relationship) {
                                if ("".equals(relationship)) {
                                    ToastUtil.show("请选中关联人");
                                } else if ("父亲".equals(relationship)) {
                                    CharacterCardActivity2.this.relationship = "父亲";
                                    if ("".equals(familysearchname.getFounders())) {
                                        ConfirmAssociation();
                                    } else {
                                        getpsd(familysearchname);
                                    }
                                } else if ("母亲".equals(relationship)) {
                                    CharacterCardActivity2.this.relationship = "母亲";
                                    if ("".equals(familysearchname.getFounders())) {
                                        ConfirmAssociation();
                                    } else {
                                        getpsd(familysearchname);
                                    }
                                } else if ("配偶".equals(relationship)) {
                                    CharacterCardActivity2.this.relationship = "配偶";
                                    if ("".equals(familysearchname.getFounders())) {
                                        ConfirmAssociation();
                                    } else {
                                        getpsd(familysearchname);
                                    }
                                } else if ("儿女".equals(relationship)) {
                                    CharacterCardActivity2.this.relationship = "儿女";
                                    if ("".equals(familysearchname.getFounders())) {
                                        ConfirmAssociation();
                                    } else {
                                        getpsd(familysearchname);
                                    }
                                }
                            }
                        }, familysearchname.getName(), familysearchname.isParentFlag(), familysearchname.isMotherFlag(), familysearchname.getGender(), familysearchname.getGender2()).setPopupWindowFullScreen(false).showPopupWindow();
                    } else {
                        ToastUtil.show("功能暂未开放");
                    }
                } catch (Exception e) {

                }
            }
        });
        // Tapping ll closes the card.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Asks for confirmation, using the loaded member's name in the title, so familytreeuserinfor
     * must already be set. The yes branch reads the activity field familysearchname rather than
     * the parameter and applies the same founders check as the popup path.
     */
    public void showAlertDialog(final FamilySearchName familysearchname) {
        new AlertDialog.Builder(mActivity)
                .setTitle("是否要" + familytreeuserinfor.getName() + "关联")
                .setMessage("点击确认后，你将关联到" + familytreeuserinfor.getName() + "下面，请再次确认。")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //判断有没有开通了编修谱
                        if ("".equals(CharacterCardActivity2.this.familysearchname.getFounders())) {//没有开通编修谱
                            ConfirmAssociation();
                        } else {//开通了编修谱
                            getpsd(CharacterCardActivity2.this.familysearchname);
                        }
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Fetches the password setting of the founder's account, sending founders as customerId, for
     * the current clan from getClanId(). Linking goes ahead directly or through alert_edit. State
     * 0 and network errors show "失败", and parse errors are only logged.
     */
    private void getpsd(final FamilySearchName bean) {
        RequestParams params = new RequestParams(Settings.ELECTRONIC_HANG);
        params.addParameter("customerId", bean.getFounders());
        params.addParameter("clanId", getClanId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                LogUtils.d("数据：" + obj);
                try {
                    JSONObject object = new JSONObject(obj);
                    int state = object.getInt("state");
                    if (state == 1) {
                        String data = object.getString("data");
                        Gjseeting gjseeting = com.alibaba.fastjson.JSONObject.parseObject(data, Gjseeting.class);
                        // Either condition skips the prompt. For example, a set flag with an empty
                        // password links directly, and so does a non-empty password whose flag is
                        // false.
                        if ("".equals(gjseeting.getPassword()) || !gjseeting.isIsSetPassword()) {
                            ConfirmAssociation();
                        } else {
                            alert_edit(gjseeting, bean);
                        }
                    } else if (state == 0) {
                        ToastUtil.show("失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.show("失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Prompts for the tree password and shows the contact phone for a forgotten password. The
     * entry must equal the stored password exactly, with no trimming, so a trailing space fails.
     * Cancel closes the dialog without further action.
     */
    public void alert_edit(final Gjseeting gjseeting, FamilySearchName bean) {
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle("请输入密码").setView(et).setMessage("忘记密码拨打电话 :" + gjseeting.getMobilePhone()).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //按下确定键后的事件
                        if (et.getText().toString().equals(gjseeting.getPassword())) {
                            ConfirmAssociation();
                        } else {
                            ToastUtil.show("密码输入错误");
                        }
                    }
                }).setNegativeButton("取消",
                null).show();
    }

    /**
     * Looks up every view from activity_character_card. The four rows registered at the end route
     * to this activity's onClick; the other listeners are set in setOnClick.
     */
    private void bindViews() {
        ll = (LinearLayout) findViewById(R.id.ll);
        mCard_photo_civ = (CircleImageView) findViewById(R.id.card_photo_civ);
        mCard_name_tv = (TextView) findViewById(R.id.card_name_tv);
        mCard_sex_iv = (ImageView) findViewById(R.id.card_sex_iv);
        mCard_sm_tv = (TextView) findViewById(R.id.card_sm_tv);
        mCard_id__tv = (TextView) findViewById(R.id.card_id__tv);
        mCard_sex_tv = (TextView) findViewById(R.id.card_sex_tv);
        mCard_adress_tv = (TextView) findViewById(R.id.card_adress_tv);
        mCard_time_tv = (TextView) findViewById(R.id.card_time_tv);
        mCard_mf_tv = (TextView) findViewById(R.id.card_mf_tv);
        mCard_phone_tv = (TextView) findViewById(R.id.card_phone_tv);
        mCard_bf_tv = (TextView) findViewById(R.id.card_bf_tv);
        mCard_ds_tv = (TextView) findViewById(R.id.card_ds_tv);
        mCard_bs_tv = (TextView) findViewById(R.id.card_bs_tv);
        mCard_zjd_tv = (TextView) findViewById(R.id.card_zjd_tv);
        mCard_sacrifice_ll = (LinearLayout) findViewById(R.id.card_sacrifice_ll);
        mCard_phone_ll = (LinearLayout) findViewById(R.id.card_phone_ll);
        mCard_voide_ll = (LinearLayout) findViewById(R.id.card_voide_ll);
        mCard_autobiography_ll = (LinearLayout) findViewById(R.id.card_autobiography_ll);
        card_import_bt = (Button) findViewById(R.id.card_import_bt);
        rl = (RelativeLayout) findViewById(R.id.rl);
        card_adress_ll = (LinearLayout) findViewById(R.id.card_adress_ll);
        card_zjd_ll = (LinearLayout) findViewById(R.id.card_zjd_ll);
        ll_card_phone_tv = (LinearLayout) findViewById(R.id.ll_card_phone_tv);
        card_zi_tv = (TextView) findViewById(R.id.card_zi_tv);//字
        card_hao_tv = (TextView) findViewById(R.id.card_hao_tv);
        mCard_wh_tv = (TextView) findViewById(R.id.card_wh_tv);//文化程度
        mCard_zwzc_tv = (TextView) findViewById(R.id.card_zwzc_tv);//职称
        mCard_cy_tv = (TextView) findViewById(R.id.card_cy_tv);//卒于时间
        mCard_zy_ll = (LinearLayout) findViewById(R.id.card_zy_ll);//葬地
        mCard_zy_tv = (TextView) findViewById(R.id.card_zy_tv);//葬地
        mView = (View) findViewById(R.id.view);
        title_context_ll = (LinearLayout) findViewById(R.id.title_context_ll);//外部布局容器
        mTitle1_context1_ll = (LinearLayout) findViewById(R.id.title1_context1_ll);//标题一 容器 内容一容器
        mTitle1_tv = (TextView) findViewById(R.id.title1_tv);//标题1
        mContext1_tv = (TextView) findViewById(R.id.context1_tv);// 内容1
        mTitle2_context2_ll = (LinearLayout) findViewById(R.id.title2_context2_ll);//标题二 容器 内容二容器
        mTitle2_tv = (TextView) findViewById(R.id.title2_tv);//标题2
        mContext2_tv = (TextView) findViewById(R.id.context2_tv);// 内容2
        mTitle3_context3_ll = (LinearLayout) findViewById(R.id.title3_context3_ll);//标题三容器 内容三容器
        mTitle3_tv = (TextView) findViewById(R.id.title3_tv);//标题3
        mContext3_tv = (TextView) findViewById(R.id.context3_tv);// 内容3
        //点击事件
        ll_card_phone_tv.setOnClickListener(this);
        card_adress_ll.setOnClickListener(this);
        card_zjd_ll.setOnClickListener(this);
        mCard_zy_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_card_phone_tv:
                // Opens only when a number is shown rather than the placeholder or a blank. The
                // popup is built on the first tap with the full mobile string from the loaded
                // bean.
                if (!(mCard_phone_tv.getText().equals("未填写电话")) && !(mCard_phone_tv.getText().toString().isEmpty())) {
                    if (phonePopu == null) {
                        phonePopu = new phonePopu(CharacterCardActivity2.this, familytreeuserinfor.getMobile());
                    }
                    phonePopu.setPopupWindowFullScreen(false).showPopupWindow();
                }
                break;
            // Codes 1, 2 and 3 tell getPositionByAddress which displayed address to geocode:
            // current residence, ancestral home or burial place.
            case R.id.card_adress_ll://现居地
                getPositionByAddress(1);
                break;
            case R.id.card_zjd_ll://祖籍地
                getPositionByAddress(2);
                break;
            case R.id.card_zy_ll://葬地
                getPositionByAddress(3);
                break;
        }
    }

    /**
     * Destination written by the geocode callback and read by the menu in ThirdMapShow. It is
     * treated as BD-09: Baidu gets it unchanged, and the other apps get it after BD2GCJ.
     */
    double bd_lat;
    double bd_lon;
    String dname;

    /**
     * 三方地图展示界面
     */

    private void ThirdMapShow() {
        // Menu entries are added in the order Gaode, Baidu, Tencent, and only for apps that are
        // installed.
        final List<String> data = new ArrayList<>();
        View custom_view = LayoutInflater.from(mActivity).inflate(R.layout.layout_custom, null);
        mapIcon = (ImageView) custom_view.findViewById(R.id.mapIcon);
        mapName = (TextView) custom_view.findViewById(R.id.mapName);
        // 判断各个软件是否安装
        boolean isGdMapInstalled = isAvilible(GAODE_MAP);
        boolean isBdMapInstalled = isAvilible(BAIDU_MAP);
        boolean isTencentMapInstalled = isAvilible(TENXUN_MAP);
        // 如果已安装，添加到列表中
        if (isGdMapInstalled) {
            data.add("高德地图");
            Glide.with(mActivity).load(R.drawable.icon_mini).into(mapIcon);
            mapName.setText("高德地图");
        }
        if (isBdMapInstalled) {
            data.add("百度地图");
            Glide.with(mActivity).load(R.drawable.icon_daidu).into(mapIcon);
            mapName.setText("百度地图");
        } else {
            BAIDU_MAP = null;
        }
        if (isTencentMapInstalled) {
            data.add("腾讯地图");
            Glide.with(mActivity).load(R.drawable.icon_ten).into(mapIcon);
            mapName.setText("腾讯地图");
        }
        // With no app installed, the menu still offers Baidu, which then goes to SDK navigation
        // because BAIDU_MAP is null. With all three installed, the header switches to a generic
        // icon and label.
        if (data.size() < 1) {
            data.add("百度地图");//如果数据是空百度地图需要安装
            Glide.with(mActivity).load(R.drawable.icon_daidu).into(mapIcon);
            mapName.setText("百度地图");
        } else if (data.size() == 3) {
            Glide.with(mActivity).load(R.drawable.icon_map).into(mapIcon);
            mapName.setText("已安装地图");
        }
        sourceApplication = getResources().getResourceName(R.string.app_name);
        BottomMenu.show(mActivity, data, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                Intent intent = new Intent();
                try {
                    // The tapped entry is matched by its label, so these strings must match the
                    // ones added to data above.
                    if (text.equals("高德地图")) {
                        LatLng latLng = BD2GCJ(new LatLng(bd_lat, bd_lon));
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        // Gaode receives the converted GCJ-02 latitude and longitude plus dname as
                        // the destination name.
                        intent.setData(Uri.parse("androidamap://route?sourceApplication=amap" + "&dlat=" + latLng.latitude + "&dlon=" + latLng.longitude + "&dname=" + dname + "&dev=" + 0 + "&t=" + 2));
                        startActivity(intent);
                    } else if (text.equals("百度地图")) {
                        if (BAIDU_MAP != null) {
                            // The Baidu URI uses the raw coordinates and this app's package name
                            // as src.
                            intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:" + bd_lat + "," + bd_lon + "|name:" + dname + "&mode=driving&src=" + getPackageName()));
                            startActivity(intent);
                        } else {
                            // The SDK fallback starts from the location saved under "longitude"
                            // and "latitude". A value that is not a number throws in parseDouble
                            // and ends in the catch's toast.
                            String lon = SpUtils.getInstance(mActivity).readStringFromSp("longitude");
                            String lat = SpUtils.getInstance(mActivity).readStringFromSp("latitude");
                            LatLng startLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                            LatLng endLatLng = new LatLng(bd_lat, bd_lon);
                            BaiduMapNavigation.openBaiduMapNavi(new NaviParaOption().startPoint(startLatLng).endPoint(endLatLng).startName("当前位置").endName(dname), mActivity);
                        }
                    } else if (text.equals("腾讯地图")) {
                        // Tencent, like Gaode, receives the converted coordinates.
                        LatLng latLng = BD2GCJ(new LatLng(bd_lat, bd_lon));
                        intent.setData(Uri.parse(new StringBuffer()
                                .append("qqmap://map/routeplan?type=drive")
                                .append("&tocoord=").append(latLng.latitude).append(",").append(latLng.longitude)
                                .append("&to=" + dname)
                                .toString()));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure, including having no app that can handle the URI, ends here with
                    // a toast and a log entry.
                    ToastUtil.show("跳转第三方应用失败");
                    LogUtils.e("intent", e.getMessage());
                    e.printStackTrace();
                }
            }
        }, true).setCustomView(custom_view);
    }

    /**
     * getPackageInfo throws when the package is not installed, which returns false. The returned
     * info is discarded, so the GET_GIDS flag does not affect the result.
     */
    private boolean isAvilible(String packageName) {
        try {
            mActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 百度坐标(BD-09)转换为国测局坐标(GCJ-02)
     */
    public static LatLng BD2GCJ(LatLng bdLatLng) {
        // Subtracts fixed offsets, converts to a polar radius z and an angle theta with small sine
        // and cosine corrections, then converts back. For example, lon 0.0065 and lat 0.006 give x
        // = y = 0, z = 0 and theta = -3e-6, so the result is (0, 0).
        double x = bdLatLng.longitude - 0.0065D;
        double y = bdLatLng.latitude - 0.006D;
        double z = Math.sqrt(x * x + y * y) - 2.0E-5D * Math.sin(y * 3.141592653589793D);
        double theta = Math.atan2(y, x) - 3.0E-6D * Math.cos(x * 3.141592653589793D);
        double gcjLon = z * Math.cos(theta);
        double gcjLat = z * Math.sin(theta);
        return new LatLng(gcjLat, gcjLon);
    }

    /**
     * Header views of the bottom menu's custom view, reassigned on every ThirdMapShow call.
     */
    TextView mapName;
    ImageView mapIcon;
    private QuickPopupBuilder ivQuickPopupBuilder;
    String sourceApplication;

    /**
     * Creates a new GeoCoder on each call and releases it in the result handler.
     */
    private void getPositionByAddress(int i) {
        loadProgress("正在检索资源位置信息...");
        //获取GeoCoder实例,创建一个GeoCoder对象
        final GeoCoder mSearch = GeoCoder.newInstance();
        //创建搜索监听器
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override//请求返回结果监听
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // The progress dialog is closed before both outcomes.
                dismissProgress();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    showToast("没有检索到资源位置，请填写正确的位置信息或选择定位！");
                } else {
                    bd_lat = result.getLocation().latitude;
                    bd_lon = result.getLocation().longitude;
                    dname = result.getAddress();
                    ThirdMapShow();
                }
                // Destroyed after a forward result, whether or not the search succeeded.
                mSearch.destroy();
            }

            @Override//反编码结果监听
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Only a forward geocode is requested here, so this handler has no work.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
            }
        };
        //设置监听
        mSearch.setOnGetGeoCodeResultListener(listener);
        // The city is empty, so the search relies on the address text alone, taken from whatever
        // the row currently shows. A code other than 1 to 3 starts no search, and the progress
        // dialog then stays open.
        if (i == 1) {
            mSearch.geocode(new GeoCodeOption().city("").address(mCard_adress_tv.getText().toString().trim()));
        } else if (i == 2) {
            mSearch.geocode(new GeoCodeOption().city("").address(mCard_zjd_tv.getText().toString().trim()));
        } else if (i == 3) {
            mSearch.geocode(new GeoCodeOption().city("").address(mCard_zy_tv.getText().toString().trim()));
        }
    }
}
