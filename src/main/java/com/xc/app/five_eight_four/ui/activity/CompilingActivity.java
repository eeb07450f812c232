/*
 * Runs the editing screen for a draft family tree. It shows either a start page with two buttons
 * or a FamilyTreeView filled from the server by search. Tapping a node loads that member, and
 * tapping it again once it is selected opens GenealogyPopup5, whose buttons start add and edit
 * screens, a delete, or one of several disconnect dialogs. The disconnect dialogs use inner
 * adapters that set isDichildren and isDimother flags on shared FamilyMember objects, and their
 * confirm buttons turn those flags into JSON for familyUntied. The fields memberId, type and
 * familymember are rewritten by every node tap and every successful search, and the popup handlers
 * read them at click time. Each successful server change returns a member id that is passed back
 * into search to reload the tree.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.widget.DisCaoonetAssciationPopu;
import com.xc.app.five_eight_four.ui.widget.DisChildren;
import com.xc.app.five_eight_four.ui.widget.DisSpoue;
import com.xc.app.five_eight_four.ui.widget.FamilyTreeView;
import com.xc.app.five_eight_four.ui.widget.GenealogyPopup5;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Extends BaseActivity, which supplies mActivity, initActionBar, loadProgress, dismissProgress and
 * getClanId, all of which are called here without being declared in this class.
 */
public class CompilingActivity extends BaseActivity {

    private RelativeLayout mRl;//根布局
    private LinearLayout mLl_first;//第一页
    private Button mBt1;//填写生平资料
    private Button mBt2;//一键导入
    private RelativeLayout mLl_nofirst;//有数据的页面
    /**
     * The tree widget. Its select listener is the only path into the node popup, and search pushes
     * each parsed member into it.
     */
    private FamilyTreeView ftvTree;
    /**
     * Created lazily on the first showPopu5 call and then reused. Button visibility left over from
     * an earlier selection stays until showPopu5 sets it again.
     */
    private GenealogyPopup5 genealogyPopup5;//创建修谱等等公共弹框
    public String genealogyId = "";//族谱Id
    /**
     * Holds whichever confirm or selection dialog was built last. The spouse dialog's cancel
     * button dismisses through this field, so it relies on that dialog being the latest one stored
     * here.
     */
    private AlertDialog alertDialog;//报警弹框
    /**
     * Starts as the intent extra and is then overwritten by each node tap and each successful
     * search. Popup, delete and disconnect handlers read it when clicked, not when the popup was
     * built.
     */
    public String memberId = "";//点击的那个人物的
    /**
     * Defaults to "1" and is replaced by the member's own type after a tap or search. search and
     * deleteDetai receive it as their type parameter.
     */
    public String type = "1";//用来记录是不是配偶还是本人
    private AlertDialog moutherAlertDialog;
    /**
     * When true, the tree page is shown and onResume queries the server. When false, the start
     * page with the fill-in and import buttons is shown. It defaults to true when the intent lacks
     * the extra, and onNewIntent and a successful import both set it back to true.
     */
    public boolean isFrist2 = true;//用来记录是不是存在家人


    /**
     * Popup for a partial disconnect. It is created on first use and reused, and its four options
     * are reset to visible on each opening.
     */
    private DisCaoonetAssciationPopu disCaoonetAssciationPopu;
    /**
     * The member currently in focus. It is handed to FillInformationActivity2 as an extra, and the
     * spouse and children disconnect dialogs read their lists from it.
     */
    private FamilyMember familymember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compiling);
        // The extras are read before bindViews and before any query, because onResume, which runs
        // after onCreate, calls search with memberId and genealogyId.
        genealogyId = getIntent().getStringExtra("genealogyId");
        familymember = (FamilyMember) getIntent().getSerializableExtra("familymember");
        isFrist2 = getIntent().getBooleanExtra("isFrist2", true);
        memberId = getIntent().getStringExtra("memberId");
        initActionBar("编修谱人员");
        // bindViews must come before inEntent, because inEntent attaches listeners to the views
        // that bindViews looks up.
        bindViews();
        inEntent();

    }

    private void setView() {
        // Switches between the two pages so that only one is visible at a time.
        if (isFrist2) {
            mLl_first.setVisibility(View.GONE);
            mLl_nofirst.setVisibility(View.VISIBLE);
        } else {
            mLl_first.setVisibility(View.VISIBLE);
            mLl_nofirst.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setView runs on every resume because onNewIntent or a finished import may have changed
        // isFrist2 while the screen was away.
        setView();
        LogUtils.d("数据：" + isFrist2);
        // Reloads on every return to the tree page, so members added or edited in the launched
        // screens show up. It uses the latest memberId and type rather than the values from the
        // original intent.
        if (isFrist2)
            search(memberId, type);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the first intent and the next line
        // would read the old memberId.
        setIntent(intent);
        memberId = getIntent().getStringExtra("memberId");
        // Forces the tree page, so the following onResume queries the member named by the new
        // intent.
        isFrist2 = true;
    }

    private void search(String detailId, String tyep) {
        // Sends a GET to GENERAL_QUERY for detailId within the clan given by genealogyId. The
        // response envelope is parsed with org.json, and its data field is parsed with fastjson
        // into a FamilyMember that becomes the tree's content.
        RequestParams requestParams = new RequestParams(Settings.GENERAL_QUERY);
        requestParams.addParameter("detailId", detailId);
        requestParams.addParameter("daft", true);
        requestParams.addParameter("clanId", genealogyId);
        requestParams.addParameter("customerId", BaseApplication.getCustomerId());
        requestParams.addParameter("type", tyep);
        LogUtils.d("参数:" + requestParams.toString());
        LogUtils.d("查询id" + detailId);

        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("族谱树数据" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int state = jsonObject.getInt("state");
                    // Only state 1 changes anything. State 0 shows a toast, any other state is
                    // ignored, and any parse exception is only logged.
                    if (state == 1) {
                        String data = jsonObject.getString("data");
                        LogUtils.d("族谱树数据" + data);
                        familymember = com.alibaba.fastjson.JSONObject.parseObject(data, FamilyMember.class);
                        // Copies the returned member's id and type into the fields, so the next
                        // resume query and the popup actions target this member.
                        memberId = familymember.getMemberId();
                        type = familymember.getType();
                        ftvTree.setFamilyMember(familymember);
                    } else if (state == 0) {
                        ToastUtil.show("获取数据失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("族谱树数据错误：" + e.getMessage());
                }

            }

            // A network error leaves the current tree and fields unchanged and shows no message.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void inEntent() {
        //添加传记
        mBt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompilingActivity.this, FillInformationActivity2.class);
                // The type "MY" makes addFillInformationActivity-style forms skip the familymember
                // extra. Here no member is attached either, because the start page has no tree
                // yet.
                intent.putExtra("type", "MY");
                intent.putExtra("daft", true);
                intent.putExtra("genealogyId", genealogyId);
                startActivity(intent);

            }
        });
        //一键导入
        mBt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First asks whether to import only males, then importData does the request.
                getDonateName();
            }
        });
        //点击人物弹出popwindow显示操作
        ftvTree.setOnFamilySelectListener(familySelect);
    }

    /**
     * A tap on a node that is not selected queries the server for that member, and the tree is
     * rebuilt from the result. A tap on a node the widget reports as selected opens the action
     * popup. In both cases memberId, type and familymember are updated first, so every later
     * handler works on the tapped person.
     */
    private FamilyTreeView.OnFamilySelectListener familySelect = new FamilyTreeView.OnFamilySelectListener() {
        @Override
        public void onFamilySelect(FamilyMember familyMember, float x, float y) {
            memberId = familyMember.getMemberId();
            type = familyMember.getType();
            CompilingActivity.this.familymember = familyMember;
            if (familyMember.isSelect()) {
                SelectAfter(familyMember);
            } else {
                search(familyMember.getMemberId(), familyMember.getType());
                LogUtils.d("没选中");

            }
        }
    };

    /**
     * 选中之后的popwindows的选择弹出选择
     *
     * @param familyMember
     */
    private void SelectAfter(FamilyMember familyMember) {
        // Chooses the popup flags. The first flag is true only when the member's customerId equals
        // the logged-in customer id as a string. The second flag is true only when the member is
        // not the user's own, the father exists, the father's customerId differs from the
        // member's, and it equals the logged-in id. For example, logged-in id 7, member customer 3
        // and father customer 7 give showPopu5(false, true, ...). Every other branch passes false
        // and false, or true and false. The member's and father's customer ids are expected to be
        // non-null.
        LogUtils.d("选中");
        if (familyMember.getCustomerId().equals(BaseApplication.getCustomerId() + "")) {
            if (familyMember.getFather() != null) {
                if (familyMember.getFather().getCustomerId().equals(familyMember.getCustomerId() + "")) {
                    showPopu5(true, false, familyMember.isInvolvement(), familyMember.getSex(), familyMember.isNoDelete());
                } else {
                    showPopu5(true, false, familyMember.isInvolvement(), familyMember.getSex(), familyMember.isNoDelete());
                }
            } else {
                showPopu5(true, false, familyMember.isInvolvement(), familyMember.getSex(), familyMember.isNoDelete());
            }
        } else {
            if (familyMember.getFather() != null) {
                if (familyMember.getFather().getCustomerId().equals(familyMember.getCustomerId() + "")) {

                    showPopu5(false, false, familyMember.isInvolvement(), familyMember.getSex(), familyMember.isNoDelete());
                } else {
                    if (familyMember.getFather().getCustomerId().equals(BaseApplication.getCustomerId() + "")) {
                        showPopu5(false, true, familyMember.isInvolvement(), familyMember.getSex(), familyMember.isNoDelete());
                    } else {
                        showPopu5(false, false, familyMember.isInvolvement(), familyMember.getSex(), familyMember.isNoDelete());
                    }
                }
            } else {
                showPopu5(false, false, familyMember.isInvolvement(), familyMember.getSex(), familyMember.isNoDelete());
            }
        }
    }


    /**
     * 跳转到填写资料
     *
     * @param type
     */
    public void addFillInformationActivity(String type) {
        // The type string names the relation the form should create or edit. For every type except
        // "MY", the focused familymember is attached so the form knows whom the new person relates
        // to. type must be non-null.
        Intent intent = new Intent(this, FillInformationActivity2.class);
        intent.putExtra("daft", true);
        intent.putExtra("genealogyId", genealogyId);
        intent.putExtra("type", type);
        if (!type.equals("MY")) {
            intent.putExtra("familymember", familymember);
        }
        startActivity(intent);
    }

    /**
     * 初始化选中之后的popwindow
     *
     * @param bool
     */
    private void showPopu5(final boolean bool, boolean bool2, boolean isConnect, String sex, boolean NoDelete) {
        // The popup is built once and then only reconfigured, so each call must set every group it
        // relies on.
        if (genealogyPopup5 == null) {
            genealogyPopup5 = new GenealogyPopup5(mActivity);
        }
        // For the user's own members, the first group is shown with its second slot hidden when
        // NoDelete is set. For other members, only the fifth slot of that group can appear, and
        // only when bool2 is true.
        if (bool) {
            if (NoDelete) {
                genealogyPopup5.setGv1View(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
            } else {
                genealogyPopup5.setGv1View(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
            }
            genealogyPopup5.setAdd(View.VISIBLE);
            genealogyPopup5.setText("添加亲属");
            // The add button is shown only for connected members.
            if (!isConnect) {
                genealogyPopup5.setAdd(View.GONE);
            }
            // familymember here is the field set by the tap listener just before SelectAfter, so
            // it is the same person as the flags. A female, connected member with no spouse gets
            // the alternate label, which later turns the kin button into a direct spouse form.
            if (sex.equals("女") && isConnect && familymember.getSpouse() == null) {
                genealogyPopup5.setText("赘婿");
            }
        } else {
            genealogyPopup5.setAdd(View.VISIBLE);
            genealogyPopup5.setText("添加亲属");
            if (!isConnect) {
                genealogyPopup5.setAdd(View.GONE);
            }
            if (sex.equals("女") && isConnect && familymember.getSpouse() == null) {
                genealogyPopup5.setText("赘婿");
            }
            if (bool2) {
                genealogyPopup5.setGv1View(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
            } else {
                genealogyPopup5.setGv1View(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
            }
        }
        // Resets the second group to its first state each time the popup opens. The kin button
        // changes it to (GONE, VISIBLE, GONE) and the return button changes it back to (VISIBLE,
        // GONE, GONE).
        genealogyPopup5.setGv2View(View.GONE, View.GONE, View.VISIBLE);
        // The click handler is replaced on each opening. It captures this call's isConnect but
        // reads memberId and familymember from the fields when clicked.
        genealogyPopup5.setClick(new GenealogyPopup5.Click() {
            @Override
            public void Cliick(View view) {
                switch (view.getId()) {
                    case R.id.popu_enter_genealogy://进入族谱
                        {
                            Intent intent = new Intent(CompilingActivity.this, FamilyAssociationActivity2.class);
                            intent.putExtra("memberId", memberId);
                            intent.putExtra("gender", familymember.getSex());
                            intent.putExtra("genealogyId", genealogyId);
                            // Opens the same association screen as the popu_gl_ll branch, but with
                            // daft false instead of true.
                            intent.putExtra("daft", false);
                            CompilingActivity.this.startActivity(intent);
                            genealogyPopup5.dismiss();
                        }
                        break;
                    case R.id.popu_mp_ll://名片
                        Intent intent1 = new Intent(CompilingActivity.this, CharacterCardActivity2.class);
                        // isConnect is sent as the text "true" or "false", not as a boolean extra.
                        intent1.putExtra("type", isConnect + "");
                        intent1.putExtra("memberId", memberId + "");
                        CompilingActivity.this.startActivity(intent1);
                        break;
                    case R.id.popu_xg_ll://进入修改生平资料页面
                        Intent intent = new Intent(CompilingActivity.this, FillInformationActivity2.class);
                        intent.putExtra("genealogyId", genealogyId);
                        intent.putExtra("daft", true);
                        // The type "seeting" together with the member opens the form on this
                        // person's existing data.
                        intent.putExtra("type", "seeting");
                        intent.putExtra("familymember", familymember);
                        CompilingActivity.this.startActivity(intent);
                        break;
                    case R.id.popu_tc_ll:
                        // Relation type "1" with an empty relation leads to the plain confirm
                        // dialog and then the full-removal endpoint in familyUntied.
                        tiJieAssociation(memberId, "1", "");
                        break;
                    case R.id.popu_dk_ll:
                        genealogyPopup5.dismiss();
                        // The action popup is closed first, so the disconnect popup replaces it on
                        // screen.
                        if (disCaoonetAssciationPopu == null) {
                            disCaoonetAssciationPopu = new DisCaoonetAssciationPopu(CompilingActivity.this);
                        }
                        disCaoonetAssciationPopu.setGv1View(View.VISIBLE);
                        disCaoonetAssciationPopu.setGv2View(View.VISIBLE);
                        disCaoonetAssciationPopu.setGv3View(View.VISIBLE);
                        disCaoonetAssciationPopu.setGv4View(View.VISIBLE);
                        // If there is no focused member, or it has no father, mother, spouse or
                        // children, the method returns before the click handler is set and before
                        // the popup is shown. In that case nothing is displayed.
                        if (familymember == null) {
                            return;
                        }
                        if (familymember.getFather() == null && familymember.getMother() == null &&
                                familymember.getSpouse() == null && familymember.getChildren() == null) {
                            return;
                        }
                        // Hides each option whose relation is null. A non-null but empty children
                        // list still shows the children option.
                        if (familymember.getFather() == null) {
                            disCaoonetAssciationPopu.setGv1View(View.GONE);
                        }
                        if (familymember.getMother() == null) {
                            disCaoonetAssciationPopu.setGv2View(View.GONE);
                        }
                        if (familymember.getSpouse() == null) {
                            disCaoonetAssciationPopu.setGv3View(View.GONE);
                        }
                        if (familymember.getChildren() == null) {
                            disCaoonetAssciationPopu.setGv4View(View.GONE);
                        }
                        disCaoonetAssciationPopu.setClick(new DisCaoonetAssciationPopu.Click() {
                            @Override
                            public void Cliick(View view) {
                                switch (view.getId()) {
                                    // Each option passes a relation word that tiJieAssociation
                                    // uses to choose the parent, spouse or children dialog.
                                    case R.id.gv1:
                                        tiJieAssociation(memberId, "2", "父亲");
                                        break;
                                    case R.id.gv2:
                                        tiJieAssociation(memberId, "2", "母亲");
                                        break;
                                    case R.id.gv3:
                                        tiJieAssociation(memberId, "2", "配偶");
                                        break;
                                    case R.id.gv4:
                                        tiJieAssociation(memberId, "2", "儿女");
                                        break;
                                }
                            }
                        }).setBackground(0).showPopupWindow();
                        break;
                    case R.id.popu_gl_ll:
                        Intent intent2 = new Intent(CompilingActivity.this, FamilyAssociationActivity2.class);
                        intent2.putExtra("memberId", memberId);
                        intent2.putExtra("gender", familymember.getSex());
                        intent2.putExtra("genealogyId", genealogyId);
                        intent2.putExtra("daft", true);
                        CompilingActivity.this.startActivity(intent2);
                        genealogyPopup5.dismiss();
                        break;
                    case R.id.popu_sc_ll://删除
                        // On confirmation, deleteDetai receives the memberId and type fields as
                        // they are at that moment.
                        alertDialog = new AlertDialog.Builder(mActivity)
                                .setTitle("是否要将" + familymember.getMemberName() + "剔除")
                                .setMessage("删除该节点，该节点下的子节点将递归到其父节点下。")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        deleteDetai(memberId, type);
                                    }
                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                        break;
                    case R.id.popu_add_parentsfq_ll://父亲
                        addFillInformationActivity("父亲");
                        break;
                    case R.id.popu_add_parentsmq_ll://母亲
                        // The mother option first asks the server whether a mother may be added.
                        // Every other relation opens the form directly.
                        AddMother("母亲");
                        break;
                    case R.id.popu_add_spouse_ll://配偶
                        addFillInformationActivity("配偶");
                        break;
                    case R.id.popu_add_fuzi_ll://抚子
                        addFillInformationActivity("抚子");
                        break;
                    case R.id.popu_add_fuziN_ll://抚女
                        addFillInformationActivity("抚女");
                        break;
                    case R.id.popu_add_fu_sun_ll://抚孙
                        addFillInformationActivity("抚孙");
                        break;
                    case R.id.popu_add_fu_sunN_ll://抚孙女
                        addFillInformationActivity("抚孙女");
                        break;
                    case R.id.popu_add_fu_zengsun_ll://抚曾孙
                        addFillInformationActivity("抚曾孙");
                        break;
                    case R.id.popu_add_fu_zengsunN_ll://抚曾孙女
                        addFillInformationActivity("抚曾孙女");
                        break;
                    case R.id.popu_add_brothegg_ll://哥哥
                        addFillInformationActivity("哥哥");
                        break;
                    case R.id.popu_add_brothejj_ll://姐姐
                        addFillInformationActivity("姐姐");
                        break;
                    case R.id.popu_add_brothedd_ll://弟弟
                        addFillInformationActivity("弟弟");
                        break;
                    case R.id.popu_add_brothemm_ll://妹妹
                        addFillInformationActivity("妹妹");
                        break;
                    case R.id.popu_add_childnr_ll://女儿
                        addFillInformationActivity("女儿");
                        break;
                    case R.id.popu_add_childrz_ll://儿子
                        addFillInformationActivity("儿子");
                        break;
                    case R.id.popu_add_kin_ll://近亲
                        // With the alternate label, the kin button opens the spouse form. With the
                        // add-relatives label, it reveals the middle part of the second group
                        // instead of opening anything.
                        if (genealogyPopup5.getText().equals("赘婿")) {
                            addFillInformationActivity("配偶");
                        } else {
                            if (genealogyPopup5.getText().equals("添加亲属")) {
                                genealogyPopup5.setGv2View(View.GONE, View.VISIBLE, View.GONE);
                            }
                        }
                        break;
                    case R.id.popu_return_ll://返回
                        // Restores the popup's first view after the relative choices were shown.
                        genealogyPopup5.setGv2View(View.VISIBLE, View.GONE, View.GONE);
                        break;
                }
            }
        }).setBackground(0).showPopupWindow();

    }


    private void familyUntied(String memberId, String type, String gx, boolean isparsch, String famimege) {
        loadProgress("解绑中");
        // Type "1" uses the full-removal endpoint and sends only detailId and customerId. Type "2"
        // uses the partial-disconnect endpoint, adds daft, and maps the relation to a code: father
        // is 1, mother is 2, children is 3 and spouse is 4. Callers pass only "1" or "2". Any
        // other value leaves requestParams null and the detailId line throws.
        RequestParams requestParams = null;
        if ("1".equals(type)) {
            requestParams = new RequestParams(Settings.DRAFT_PAPER_CULL);
        }
        if ("2".equals(type)) {
            requestParams = new RequestParams(Settings.DRAFT_PAPER_DISCONNECT);
            if (!"".equals(gx)) {
                // Parent disconnects send elderRelieveFlag, which comes from the radio choice.
                // Spouse and children disconnects send the selection JSON as resultJson instead.
                if ("父亲".equals(gx)) {
                    requestParams.addParameter("type", "1");
                    requestParams.addParameter("elderRelieveFlag", isparsch);
                } else if ("母亲".equals(gx)) {
                    requestParams.addParameter("type", "2");
                    requestParams.addParameter("elderRelieveFlag", isparsch);
                } else if ("配偶".equals(gx)) {
                    requestParams.addParameter("type", "4");
                    requestParams.addParameter("resultJson", famimege);
                } else if ("儿女".equals(gx)) {
                    requestParams.addParameter("type", "3");
                    requestParams.addParameter("resultJson", famimege);
                }
            }
            requestParams.addParameter("daft", true);
        }
        requestParams.addParameter("detailId", memberId);
        requestParams.addParameter("customerId", BaseApplication.getCustomerId());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("数据：" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        // The data field is read as a member id and reloaded with type "1". For
                        // example, data 1024 leads to search("1024", "1").
                        long data = jsonObject.getLong("data");
                        search(data + "", "1");
                    } else if (state == 0) {
                        ToastUtil.show("解绑失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("解绑失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.show("解绑失败");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so both popups and the progress
                // dialog close whatever the outcome.
                if (genealogyPopup5 != null) {
                    genealogyPopup5.dismiss();
                }
                if (disCaoonetAssciationPopu != null) {
                    disCaoonetAssciationPopu.dismiss();
                }
                dismissProgress();

            }
        });
    }

    /**
     * 断开关系的确认弹框
     *
     * @param memberId
     * @param type     1一切就断  2部分断
     * @param gx       部分断的关系
     *                 type等级是2的时候才有效
     */
    public void tiJieAssociation(String memberId, String type, String gx) {
        // An empty relation means a full disconnect with a plain yes or no dialog, and the title
        // then simply has no relation word. A non-empty relation opens the matching selection
        // dialog. Exceptions thrown while building those dialogs are caught and dropped, so
        // nothing is shown in that case.
        if (gx.isEmpty()) {
            alertDialog = new AlertDialog.Builder(mActivity)
                    .setTitle("是否要断开" + gx + "关系")
                    .setMessage("点击确认后，家族关系将解除，请再次确认.")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            familyUntied(memberId, type, gx, false, "");
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
        } else {
            try {
                // Father and mother share one dialog, which differs only in its prompt text.
                if ("父亲".equals(gx) || "母亲".equals(gx)) {
                    isconnectParents(memberId, type, gx);
                }
                if ("配偶".equals(gx)) {
                    isconnectSpouse(memberId, type, gx);
                }
                if ("儿女".equals(gx)) {
                    isconnectChildren(memberId, type, gx);
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Recreated on every opening of the children dialog.
     */
    public selectDisconnectChildren selectDisconnectChildren;//断开儿女适配器
    /**
     * This list is shared by the adapter and the confirm handler. The adapter's check boxes write
     * flags onto these same FamilyMember objects, and the confirm handler reads those flags back.
     */
    public List<FamilyMember> familyMemberChildrenList = new ArrayList<>();

    /**
     * 断开儿女关联的
     *
     * @param memberId
     * @param type
     * @param gx
     */
    public void isconnectChildren(String memberId, String type, String gx) {
        // The adapter takes a reference to the field list, so filling that list after the dialog
        // is shown and then calling notifyDataSetChanged makes the rows appear.
        selectDisconnectChildren = new selectDisconnectChildren(CompilingActivity.this, R.layout.select_disconnect_children_iten, familyMemberChildrenList);
        View view = LayoutInflater.from(this).inflate(R.layout.select_disconnect_children, null);
        ListView lv = (ListView) view.findViewById(R.id.lv2);
        lv.setAdapter(selectDisconnectChildren);
        alertDialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .setTitle("请选择要断开关联的儿女")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Collects each child with isDichildren true into a DisChildren entry,
                        // passing isDimother as "true" or "false". For example, child A with both
                        // boxes checked and child B unchecked gives one entry, for A with "true".
                        // No selection sends "[]".
                        List<DisChildren> disChildrenList = new ArrayList<>();
                        if (familyMemberChildrenList.size() > 0) {
                            for (int j = 0; j < familyMemberChildrenList.size(); j++) {
                                FamilyMember familyMember = familyMemberChildrenList.get(j);
                                if (familyMember.isDichildren) {
                                    disChildrenList.add(new DisChildren(familyMember.getMemberId(), familyMember.isDimother() + ""));
                                }
                            }
                        }
                        LogUtils.d("转换的断开儿女json" + JSONArray.toJSONString(disChildrenList));
                        familyUntied(memberId, type, gx, false, JSONArray.toJSONString(disChildrenList));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
        // The list is rebuilt only when the member has a children list.
        if (familymember.getChildren() != null) {
            familyMemberChildrenList.clear();
            List<FamilyMember> list = new ArrayList<>();
            for (int i = 0; i < familymember.getChildren().size(); i++) {
                // Adopted children are left out. Both flags are reset to false so choices from an
                // earlier dialog do not carry over into this one.
                if (!familymember.getChildren().get(i).isAdopted()) {
                    familymember.getChildren().get(i).setDichildren(false);
                    familymember.getChildren().get(i).setDimother(false);
                    list.add(familymember.getChildren().get(i));
                }
            }
            familyMemberChildrenList.addAll(list);
            selectDisconnectChildren.notifyDataSetChanged();
        }
    }

    public selectDisconnectSpouseAdapter1 selectDisconnectSpouseAdapter1;//断开姻配偶适配器

    /**
     * Shared by the spouse adapter and the spouse confirm handler in the same way as the children
     * list.
     */
    public List<FamilyMember> familyMemberSpoueList = new ArrayList<>();

    /**
     * 断开配偶的
     *
     * @param memberId
     * @param tyep
     * @param gx
     */
    public void isconnectSpouse(String memberId, String tyep, String gx) {
        // Follows the same order as the children dialog: the adapter is built on the field list,
        // the dialog is shown, and SplicingData then fills the list and notifies the adapter.
        selectDisconnectSpouseAdapter1 = new selectDisconnectSpouseAdapter1(CompilingActivity.this, R.layout.select_disconnect_spouse_iten, familyMemberSpoueList);
        View view = LayoutInflater.from(this).inflate(R.layout.select_disconnect_spouse, null);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        lv.setAdapter(selectDisconnectSpouseAdapter1);
        alertDialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .setTitle("请选择要断开关联的配偶")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // For each spouse with isDimother true, collects the ids of that spouse's
                        // children with isDichildren true. For example, spouse S checked with
                        // children C1 checked and C2 unchecked gives one DisSpoue for S with ids
                        // [C1]. A checked spouse with no checked children is sent with an empty id
                        // list.
                        List<DisSpoue> disSpoues = new ArrayList<>();
                        if (familyMemberSpoueList.size() > 0) {
                            for (int j = 0; j < familyMemberSpoueList.size(); j++) {
                                FamilyMember familyMember = familyMemberSpoueList.get(j);
                                if (familyMember.isDimother) {
                                    List<String> couldRemoveChildIds = new ArrayList<>();
                                    if (familyMember.getChildren() != null) {
                                        for (int k = 0; k < familyMember.getChildren().size(); k++) {
                                            if (familyMember.getChildren().get(k).isDichildren) {
                                                couldRemoveChildIds.add(familyMember.getChildren().get(k).getMemberId() + "");
                                            }
                                        }
                                    }
                                    disSpoues.add(new DisSpoue(familyMember.getMemberId(), couldRemoveChildIds));
                                }
                            }
                        }
                        LogUtils.d("转换的断开儿女json" + JSONArray.toJSONString(disSpoues));

                        familyUntied(memberId, tyep, gx, false, JSONArray.toJSONString(disSpoues));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Dismisses through the field, which still holds this dialog while it is
                        // open.
                        alertDialog.dismiss();
                    }
                }).show();
        SplicingData();
    }

    /**
     * 配偶的数据
     */
    public void SplicingData() {
        // Clears the list before rebuilding it. When the member has no spouse, the list stays
        // empty and the notify at the end empties the rows.
        familyMemberSpoueList.clear();
        if (familymember.getSpouse() != null) {
            if (familymember.getChildren() != null) {
                // Groups children under spouses by matching each child's motherName with the
                // spouse's memberName, and replaces each spouse's children list with that group.
                // For example, spouse "A" and children with mother names "A" and "B" give A only
                // the first child. A child whose mother name matches no spouse appears under none
                // of them.
                List<FamilyMember> childrenList = familymember.getChildren();
                List<FamilyMember> SpoueList = familymember.getSpouse();
                LogUtils.d("妻子多少个" + SpoueList.size());
                LogUtils.d("孩子多少个" + childrenList.size());
                for (int i = 0; i < SpoueList.size(); i++) {
                    String name = SpoueList.get(i).getMemberName();
                    List<FamilyMember> familyMemberList = new ArrayList<>();
                    for (int j = 0; j < childrenList.size(); j++) {
                        if (name.equals(childrenList.get(j).getMotherName())) {
                            // Resets the child flag so that only boxes checked in this dialog
                            // count.
                            childrenList.get(j).setDichildren(false);
                            familyMemberList.add(childrenList.get(j));
                        }
                    }
                    SpoueList.get(i).setChildren(familyMemberList);
                }
            }
            familyMemberSpoueList.addAll(familymember.getSpouse());
            for (int i = 0; i < familyMemberSpoueList.size(); i++) {
                // Resets every spouse's selection flag before the rows are drawn.
                familyMemberSpoueList.get(i).setDimother(false);
            }
        }
        selectDisconnectSpouseAdapter1.notifyDataSetChanged();
    }


    /**
     * 断开父母 警示消息以及 父母的相关单选的
     *
     * @param memberId
     * @param type
     * @param gx
     */
    public void isconnectParents(String memberId, String type, String gx) {
        // Shows a prompt asking whether to also cut the other parent. Only rb1 is read: when it is
        // checked, elderRelieveFlag is true, and otherwise it is false.
        View view = LayoutInflater.from(this).inflate(R.layout.select_disconnect_parents, null);
        TextView tv_gx = (TextView) view.findViewById(R.id.tv_gx);
        RadioButton rb1 = (RadioButton) view.findViewById(R.id.rb1);
        RadioButton rb2 = (RadioButton) view.findViewById(R.id.rb2);
        if ("父亲".equals(gx)) {
            tv_gx.setText("是否同时断开与母亲关系");

        } else {
            tv_gx.setText("是否同时断开与父亲关系");
        }
        alertDialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .setTitle("是否要断开" + gx + "关系")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        boolean istrue = rb1.isChecked() ? true : false;
                        familyUntied(memberId, type, gx, istrue, "");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();

    }

    private void deleteDetai(String detailId, String type) {
        // Sends a GET to GENEALOGY_DELETION for the member and its type. The reply's data field is
        // an id that is reloaded with type "1".
        RequestParams requestParams = new RequestParams(Settings.GENEALOGY_DELETION);
        requestParams.addParameter("detailId", detailId);
        requestParams.addParameter("type", type);
        requestParams.addParameter("daft", true);
        LogUtils.d("参数" + requestParams.toString());
        loadProgress("", "正在删除...");
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("族谱树数据" + s);
                // The popup closes on any successful response, before the state is checked.
                if (genealogyPopup5 != null) {
                    genealogyPopup5.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        long data = jsonObject.getLong("data");
                        LogUtils.d("族谱树数据" + data);
                        search(data + "", "1");
                    } else if (state == 0) {
                        ToastUtil.show("获取数据失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("族谱树数据错误：" + e.getMessage());
                }
            }

            @Override
            public void onFinished() {
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            // Network errors show nothing. Only onFinished removes the progress dialog.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }
        });

    }

    /**
     * 添加母亲
     */
    private void AddMother(String type) {
        // Asks the server whether the focused member can take a mother. State 1 opens the mother
        // form. State 0 branches on the code: 400 means adding failed, 401 means a mother already
        // exists, and 402 asks for a father first and offers the father form. Any other code or
        // state does nothing.
        RequestParams requestParams = new RequestParams(Settings.GENEALOGY_MOTHER_SEARCH);
        requestParams.addParameter("detailId", memberId);
        requestParams.addParameter("daft", true);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("数据：" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        String code = jsonObject.getString("code");
                        switch (code) {
                            case "400":
                                ToastUtil.show("添加母亲失败");
                                break;
                            case "401":
                                ToastUtil.show("您已有母亲了");
                                break;
                            case "402":
                                ToastUtil.show("请先添加父亲");
                                moutherAlertDialog = new AlertDialog.Builder(mActivity)
                                        .setTitle("请先添加父亲")
                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                addFillInformationActivity("父亲");
                                            }
                                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).show();
                                break;
                        }
                    } else if (state == 1) {
                        addFillInformationActivity("母亲");
                    }
                } catch (Exception e) {
                    LogUtils.d("数据错误：" + e.getMessage());
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.d("添加失败" + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Each row shows one spouse with a check box and a nested ListView of that spouse's children.
     * The row's container is shown only while the box is checked and the spouse has children.
     */
    public class selectDisconnectSpouseAdapter1 extends CommonBaseAdapter<FamilyMember> {

        public selectDisconnectSpouseAdapter1(Context mContext, int layoutId, List<FamilyMember> mDatas) {
            super(mContext, layoutId, mDatas);
        }

        @Override
        public void convert(ViewHolder holder, FamilyMember bean, int position) {
            ListView lv1 = (ListView) holder.getView(R.id.lv1);
            LinearLayout ll = (LinearLayout) holder.getView(R.id.ll);
            TextView name1 = (TextView) holder.getView(R.id.name1);
            name1.setText(bean.getMemberName());
            CheckBox cb = (CheckBox) holder.getView(R.id.cb);
            // The container's starting visibility follows the box's current state, read before the
            // new listener is attached.
            if (cb.isChecked()) {
                if (bean.getChildren() != null && bean.getChildren().size() > 0) {
                    ll.setVisibility(View.VISIBLE);
                }
            } else {
                ll.setVisibility(View.GONE);
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking or unchecking writes isDimother onto the spouse object, which the
                    // spouse confirm handler reads.
                    if (b) {
                        if (bean.getChildren() != null && bean.getChildren().size() > 0) {
                            ll.setVisibility(View.VISIBLE);
                        }
                        bean.setDimother(b);
                    } else {
                        ll.setVisibility(View.GONE);
                        bean.setDimother(b);
                    }
                }
            });
            // A null children list becomes an empty list, so the nested adapter always receives
            // one.
            List<FamilyMember> couldRemoveCHildList = bean.getChildren();
            if (couldRemoveCHildList == null) {
                couldRemoveCHildList = new ArrayList<>();
            }
            // A fresh nested adapter is built on every bind, over the spouse's own children list.
            selectDisconnectSpouseAdapter2 selectDisconnectSpouseAdapter2 = new selectDisconnectSpouseAdapter2(CompilingActivity.this, R.layout.select_disconnect_spouse_iten2, couldRemoveCHildList);
            lv1.setAdapter(selectDisconnectSpouseAdapter2);
            selectDisconnectSpouseAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * The rows list a spouse's children. Each box writes isDichildren onto the child object, which
     * is the same object held in the spouse's children list that the spouse confirm handler walks.
     */
    public class selectDisconnectSpouseAdapter2 extends CommonBaseAdapter<FamilyMember> {
        public selectDisconnectSpouseAdapter2(Context mContext, int layoutId, List<FamilyMember> mDatas) {
            super(mContext, layoutId, mDatas);
        }

        @Override
        public void convert(ViewHolder holder, final FamilyMember bean, int position) {
            TextView name = (TextView) holder.getView(R.id.name);
            name.setText(bean.getMemberName());
            CheckBox cb1 = (CheckBox) holder.getView(R.id.cb1);
            cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        bean.setDichildren(b);
                    } else {
                        bean.setDichildren(b);
                    }
                }
            });
        }
    }


    /**
     * Each row is one child. cb1 selects the child for disconnecting, and cb2 sets the child's
     * isDimother flag.
     */
    public class selectDisconnectChildren extends CommonBaseAdapter<FamilyMember> {

        public selectDisconnectChildren(Context mContext, int layoutId, List<FamilyMember> mDatas) {
            super(mContext, layoutId, mDatas);
        }

        @Override
        public void convert(ViewHolder holder, final FamilyMember bean, int position) {
            TextView name3 = (TextView) holder.getView(R.id.name3);
            final CheckBox cb1 = (CheckBox) holder.getView(R.id.cb1);
            final CheckBox cb2 = (CheckBox) holder.getView(R.id.cb2);
            name3.setText(bean.getMemberName());
            // The mother box is hidden when the child has no mother name. motherName must be
            // non-null here.
            if (bean.getMotherName().isEmpty()) {
                cb2.setVisibility(View.GONE);
            } else {
                cb2.setVisibility(View.VISIBLE);
            }
            cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // The mother box can be used only while the child itself is selected.
                        cb2.setEnabled(true);
                    } else {
                        // Unchecking cb2 fires its listener and sets isDimother to false, so an
                        // unselected child never keeps the mother flag.
                        cb2.setChecked(false);
                        cb2.setEnabled(false);
                    }
                    bean.setDichildren(b);
                }
            });
            cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    bean.setDimother(b);
                }
            });
        }
    }

    /**
     * "Yes" imports only males and "No" imports everyone, through importData's isTrue parameter.
     */
    private void getDonateName() {
        new AlertDialog.Builder(this).setTitle("选择是否只导入男性")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        importData(true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override

                    public void onClick(DialogInterface dialogInterface, int i) {
                        importData(false);
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    public void importData(boolean isTrue) {
        loadProgress("正在导入数据。。。");
        // The first log line runs before the parameters are added, so it prints the request
        // without them.
        RequestParams requestParams = new RequestParams(Settings.GENEALOGY_IMPORT);
        LogUtils.d("参数：" + requestParams.toString());
        // Sends userId from DBUtils, the clan id from getClanId, genealogyId, the customer id and
        // the male-only choice.
        requestParams.addParameter("userId", DBUtils.getInstance().getUserId());
        requestParams.addParameter("clanId", getClanId());
        requestParams.addParameter("genealogyId", genealogyId);
        requestParams.addParameter("customerId", BaseApplication.getCustomerId());
        requestParams.addParameter("isTrue", isTrue);
        LogUtils.d("参数：" + requestParams.toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("返回数据" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        LogUtils.d("导入数据成功");
                        int data = jsonObject.getInt("data");
                        // On success, switches to the tree page before the search, so the tree
                        // view is visible when data arrives. The returned data is a member id that
                        // is queried with the current type.
                        isFrist2 = true;
                        setView();
                        search(data + "", type);
                    }
                    // States 0 and -1 are only logged, and the start page stays visible.
                    if (state == 0) {
                        LogUtils.d("导入数据失败");
                    }
                    if (state == -1) {
                        LogUtils.d("武导入数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A request failure shows a toast, and onFinished still removes the progress
                // dialog.
                LogUtils.d("异常：" + throwable.toString());
                ToastUtil.show("请求服务器失败");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    private void bindViews() {
        // Looks up the views in activity_compiling, so it must run after setContentView.
        mRl = (RelativeLayout) findViewById(R.id.rl);
        mLl_first = (LinearLayout) findViewById(R.id.ll_first);
        mBt1 = (Button) findViewById(R.id.bt1);
        mBt2 = (Button) findViewById(R.id.bt2);
        mLl_nofirst = (RelativeLayout) findViewById(R.id.ll_nofirst);

        ftvTree = (FamilyTreeView) findViewById(R.id.ftv_tree);


    }

}
