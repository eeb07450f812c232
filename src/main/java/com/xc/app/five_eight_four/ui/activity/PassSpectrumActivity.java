/*
 * Shows one clan's family tree around a chosen member and runs the per-node menu actions against
 * the server. Launch extras set the member, clan and first-load flag. onResume picks which of two
 * layouts is shown and, while isFrist holds, queries the tree into FamilyTreeView. Tapping a node
 * either reloads the tree around it or, if it is already selected, opens a popup menu. The menu's
 * entries depend on the organizer flag fetched by isRulv and on the node's owner, involvement and
 * sex. memberId, type and familymember are rewritten by taps and by each successful search, so
 * every menu action works on the most recent node.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.Statistics;
import com.xc.app.five_eight_four.ui.widget.FamilyTreeView;
import com.xc.app.five_eight_four.ui.widget.GenealogyPopup4;
import com.xc.app.five_eight_four.ui.widget.StatisticsPopu;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
族谱界面
* */
public class PassSpectrumActivity extends BaseActivity {

    /**
     * Created on the first menu opening and reused afterwards; the edit, cull and delete paths
     * dismiss it once their request returns.
     */
    private GenealogyPopup4 genealogyPopup4;
    /**
     * setView keeps exactly one of this layout and mLl_nofirst visible: this one only when isFrist
     * is false.
     */
    private RelativeLayout mLl_first;
    private RelativeLayout mLl_nofirst;
    private Button bt;
    private String spectruMname = "";
    private FamilyTreeView ftvTree;
    private StatisticsPopu statisticsPopu;

    /**
     * Node the tree and menu act on; set from the launch extra, from onNewIntent, from node taps
     * and from each successful search response, which may return a different id than the one
     * requested.
     */
    public String memberId = "";
    public String genealogyId = "";
    /**
     * Defaults to "1" for the first search; afterwards it holds the type of the last tapped or
     * loaded node.
     */
    public String type = "1";
    /**
     * While true, every onResume re-queries the tree; only a successful delete-all cull sets it
     * false, and onNewIntent sets it back to true.
     */
    public boolean isFrist = true;
    /**
     * Rebuilt by each isconnectChildren call over familyMemberChildrenList.
     */
    public selectDisconnectChildren selectDisconnectChildren;
    /**
     * Shared between the cull dialog's adapter and its confirm handler; row 0 always stands for
     * the node itself and the rows after it are that node's children.
     */
    public List<FamilyMember> familyMemberChildrenList = new ArrayList<>();

    private AlertDialog moutherAlertDialog; //添加母亲弹框
    private AlertDialog alertDialog; //断开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_spectrum);
        // getStringExtra returns null for a missing key, so memberId and genealogyId stay null if
        // the launcher omits them; both are read before onResume's first search uses them.
        spectruMname = getIntent().getStringExtra("SPECTRUMNAME");
        memberId = getIntent().getStringExtra("memberId");
        isFrist = getIntent().getBooleanExtra("isFrist", true);
        genealogyId = getIntent().getStringExtra("genealogyId");
        initActionBar(spectruMname);
        // Views must be found before intEntent attaches listeners to them.
        bindViews();
        intEntent();
        // Runs asynchronously, so a menu opened before the reply uses whatever
        // BaseApplication.isProxy already held.
        isRulv();
    }

    //判断管理员
    private void isRulv() {
        // Asks the server whether the logged-in user organizes this clan.
        RequestParams params=new RequestParams(Settings.IS_ORGANIZER);
        params.addParameter("userId",DBUtils.getInstance().getUserId());
        params.addParameter("clanId",genealogyId);
        LogUtils.d("rere"+params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("返回数据"+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String state=jsonObject.getString("state");
                    // Only the string "1" turns organizer mode on and any other state turns it
                    // off; if the reply does not parse, the flag keeps its old value, and a
                    // network error only shows a toast.
                    if ("1".equals(state)){
                        BaseApplication.isProxy=true;
                    }else {
                        BaseApplication.isProxy=false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showLong("服务器异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the layouts follow isFrist, e.g. after a delete-all cull.
        // Returning from the member form with isFrist still true reloads the tree, which shows
        // newly added relatives.
        setView();
        if (isFrist) {
            search(memberId, type);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls read the new extras; onResume runs after this
        // callback, so resetting isFrist makes it reload around the new memberId. genealogyId is
        // not re-read here.
        setIntent(intent);
        memberId = getIntent().getStringExtra("memberId");
        isFrist = true;
    }

    /**
     * Wires the start button and the tree's two callbacks; bindViews must have run first.
     */
    private void intEntent() {
        //开始编辑
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PassSpectrumActivity.this, FillInformationActivity2.class);
                // "MY" is also the one label for which addFillInformationActivity attaches no
                // member.
                intent.putExtra("type", "MY");   //新建族谱时我的类型
                intent.putExtra("genealogyId", genealogyId);
                startActivity(intent);
            }
        });
        //族谱不为空的点击事件
        mLl_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        //族谱为空时的点击事件
        mLl_nofirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //空白处的点击事件
        ftvTree.setClickOn(new FamilyTreeView.ClickOn() {
            @Override
            public void ClickKb() {
                LogUtils.d("预热欧日");
                showPopu4(true, true, true, "");
            }
        });
        //设置点击家谱数的点击事件，需要隐藏或显示家谱对话框
        ftvTree.setOnFamilySelectListener(familySelect);
    }

    /**
     * 族谱数点击事件
     */
    private FamilyTreeView.OnFamilySelectListener familySelect = new FamilyTreeView.OnFamilySelectListener() {
        @Override
        public void onFamilySelect(FamilyMember familymember, float x, float y) {
            // The fields are updated before branching so the menu and the search both target the
            // tapped node. A selected node opens the menu through SelectAfter; an unselected one
            // is re-queried, and on success search overwrites these same fields with the server's
            // node.
            memberId = familymember.getMemberId();
            type = familymember.getType();
            PassSpectrumActivity.this.familymember = familymember;
            if (familymember.isSelect()) {
                SelectAfter(familymember);
            } else {
                search(familymember.getMemberId(), familymember.getType());
                LogUtils.d("没选中");
            }
        }
    };
    /**
     * Node the menu and cull dialog read; it stays null until a tap or a successful search sets
     * it.
     */
    public FamilyMember familymember; //当前族谱成员

    //添加亲人
    public void addFillInformationActivity(String state) {
        Intent intent = new Intent(PassSpectrumActivity.this, FillInformationActivity2.class);
        intent.putExtra("genealogyId", genealogyId);
        intent.putExtra("type", state);
        if (!state.equals("MY")) {
            intent.putExtra("familymember", familymember);
        }
        startActivity(intent);
    }

    /**
     * 菜单
     *
     * @param isAdd 是否有权限添加
     */
    private void showPopu4(boolean isAdd, boolean isOwn, boolean type, String sex) {
        if (genealogyPopup4 == null) {
            // Built once; every visibility call below runs again on each opening, so earlier
            // states are overwritten.
            genealogyPopup4 = new GenealogyPopup4(mActivity);
        }

        //判断自己，是否有权限添加
        if (BaseApplication.isProxy) {
            //如果是管理员
            if (isOwn) { //自己
                genealogyPopup4.setGv2View(0, View.GONE, View.GONE, View.GONE, View.GONE);
            } else {
                genealogyPopup4.setGv2View(View.GONE, View.GONE, View.GONE, View.GONE, 0);
                genealogyPopup4.setGv1View(View.GONE, View.GONE, View.GONE, 0);
            }
        } else {
            if (isOwn) {
                genealogyPopup4.setGv2View(View.GONE, 0, View.GONE, View.GONE, View.GONE);
            } else {
                genealogyPopup4.setGv2View(View.GONE, View.GONE, View.GONE, View.GONE, 0);
                //判断自己是否有权限添加人，如果有权限，显示添加配偶，父亲等，
                if (isAdd) { //添加人
                    // The text starts as "添加亲属" and becomes "赘婿" only for a female, involved node
                    // without a spouse. The kin click handler below reads this text to decide what
                    // to do.
                    genealogyPopup4.setText("添加亲属");
                    genealogyPopup4.setGv1View(0, 0, 0, View.GONE);

                    if (!type) {
                        // An uninvolved node hides the first entry of the first group again,
                        // replacing the call above.
                        genealogyPopup4.setGv1View(View.GONE, 0, 0, View.GONE);
                    }
                    if (sex.equals("女") && type) { //是否是嫁入的
                        //判断是否有配偶
                        if (familymember.getSpouse() == null) {
                            genealogyPopup4.setText("赘婿");
                        }
                    }
                } else { //无权限添加人
                    genealogyPopup4.setText("添加亲属");
                    // Without add permission the third entry of the first group stays hidden as
                    // well.
                    genealogyPopup4.setGv1View(0, 0, View.GONE, View.GONE);
                    if (!type) {
                        genealogyPopup4.setGv1View(View.GONE, 0, View.GONE, View.GONE);
                    }
                    if (sex.equals("女") && type) { //是否是嫁入的
                        //判断是否有配偶
                        if (familymember.getSpouse() == null) {
                            genealogyPopup4.setText("赘婿");
                        }
                    }
                }
            }
        }
        // Each menu id maps to one action. Most add entries pass their relation label to the
        // member form; the mother entry first asks the server through AddMother.
        genealogyPopup4.setClick(new GenealogyPopup4.Click() {
            @Override
            public void Cliick(View view) {
                switch (view.getId()) {

                    case R.id.popu_add_parentsfq_ll:
                        addFillInformationActivity("父亲");
                        break;
                    case R.id.popu_add_parentsmq_ll:
                        AddMother("母亲");
                        break;
                    case R.id.popu_add_spouse_ll:
                        addFillInformationActivity("配偶");
                        break;
                    case R.id.popu_add_childrz_ll:
                        addFillInformationActivity("儿子");
                        break;
                    case R.id.popu_add_childnr_ll:
                        addFillInformationActivity("女儿");
                        break;
                    case R.id.popu_add_brothegg_ll:
                        addFillInformationActivity("哥哥");
                        break;
                    case R.id.popu_add_brothedd_ll:
                        addFillInformationActivity("弟弟");
                        break;
                    case R.id.popu_add_brothejj_ll:
                        addFillInformationActivity("姐姐");
                        break;
                    case R.id.popu_add_brothemm_ll:
                        addFillInformationActivity("妹妹");
                        break;
                    case R.id.popu_add_fu_sun_ll:
                        addFillInformationActivity("抚孙");
                        break;
                    case R.id.popu_add_fu_sunN_ll:
                        addFillInformationActivity("抚孙女");
                        break;
                    case R.id.popu_add_fuzi_ll:
                        addFillInformationActivity("抚子");
                        break;
                    case R.id.popu_add_fuziN_ll:
                        addFillInformationActivity("抚女");
                        break;
                    case R.id.popu_add_fu_zengsun_ll:
                        addFillInformationActivity("抚曾孙");
                        break;
                    case R.id.popu_add_fu_zengsunN_ll:
                        addFillInformationActivity("抚曾孙女");
                        break;
                    // The same entry either adds a spouse in "赘婿" mode or, in "添加亲属" mode,
                    // switches the second group to its fourth view.
                    case R.id.popu_add_kin_ll://点击赘婿
                        if (genealogyPopup4.getText().equals("赘婿")) {
                            addFillInformationActivity("配偶");
                        } else if (genealogyPopup4.getText().equals("添加亲属")) {
                            genealogyPopup4.setGv2View(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                        }
                        break;
                    case R.id.popu_paper_template_ll:
                        ToastUtil.show("功能暂未开通");
                        break;
                    case R.id.popu_genealogy_editing_ll:
                        // detection is asynchronous, so the popup closes before its reply arrives.
                        detection();
                        if (genealogyPopup4 != null) {
                            genealogyPopup4.dismiss();
                        }
                        break;
                    case R.id.popu_template_ll:
                        ToastUtil.show("功能暂未开通");
                        break;
                    case R.id.popu_password_ll:
                        ToastUtil.show("功能暂未开通");
                        break;
                    case R.id.popu_genealogy_seet_ll:
                        ToastUtil.show("功能暂未开通");
                        break;
                    case R.id.popu_pay_music_ll:
                        ToastUtil.show("功能暂未开通");
                        break;
                    case R.id.popu_share_genealogy_ll:
                        ToastUtil.show("功能暂未开通");
                        break;
                    case R.id.popu_mp_ll:
                        Intent intent = new Intent(PassSpectrumActivity.this, CharacterCardActivity2.class);  //跳转到人物卡片
                        // Concatenating with an empty string turns the values into text, so a null
                        // field is sent as "null".
                        intent.putExtra("type", "" + type);
                        intent.putExtra("memberId", "" + memberId);
                        startActivity(intent);
                        break;
                    case R.id.popu_print_genealogy_ll:
                        ToastUtil.show("功能暂未开通");
                        break;
                    case R.id.popu_donate_ll:
                        ToastUtil.show("功能暂未开通");
                        break;
                    case R.id.popu_statistics_ll:  //统计
                        statistics();
                        break;
                    case R.id.popu_xg_ll:  //修改人物
                        // intent was declared in the popu_mp_ll case; all cases share one switch
                        // scope, so it is assigned here before use.
                        intent = new Intent(PassSpectrumActivity.this, FillInformationActivity2.class);
                        intent.putExtra("genealogyId", genealogyId);
                        intent.putExtra("type", "seeting");
                        intent.putExtra("familymember", familymember);
                        startActivity(intent);
                        break;
                    case R.id.popu_sc_ll:
                        // Opens the cull checklist for the current familymember.
                        AdministratorRejection();
                        break;
                    case R.id.popu_return_ll:  //返回菜单
                        // Returning shows the third view of the second group and hides the others.
                        genealogyPopup4.setGv2View(View.GONE, View.GONE, 0, View.GONE, View.GONE);
                        break;
                }
            }
        }).setBackground(0).showPopupWindow();

    }

    /*
    统计
    * */
    private void statistics() {
        loadProgress("统计中。。");
        RequestParams params = new RequestParams(Settings.STATISTICS);
        params.addParameter("detailId", memberId);
        params.addParameter("clanId", genealogyId);
        LogUtils.d("参数：" + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("返回数据" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {  //获取成功
                        String data = jsonObject.getString("data");
                        LogUtils.d("族谱树数据" + data);
                        // A null parse result ends the handler silently; otherwise the statistics
                        // popup is built once and refilled each time.
                        Statistics statistics = com.alibaba.fastjson.JSONObject.parseObject(data, Statistics.class);
                        if (statistics == null) {
                            return;
                        }
                        if (statisticsPopu == null) {
                            statisticsPopu = new StatisticsPopu(PassSpectrumActivity.this);
                        }
                        statisticsPopu.setStatistics(statistics).showPopupWindow();
                    } else {
                        ToastUtils.showLong("统计异常");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("请求服务器失败");
                LogUtils.d("错误：" + ex.toString());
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

    /*
   官方踢出
    * */
    private void AdministratorRejection() {
        if (familymember.getFather() == null) { //如果父亲为空，那么是自己本身，显示 删除家族节点
            isconnectChildren(familymember.getMemberId(), 0);

        } else {  //否则显示断开如 【xx之子】
            isconnectChildren(familymember.getMemberId(), 1);
        }
    }

    /*
   官方踢出，
    */
    public void shou(String content, final String memberId, final int type, final boolean deleteAll, final String saveDetailId, final String moneyChild, final String deleteMeId) {
        new AlertDialog.Builder(mActivity).setTitle(content).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cull(memberId, type, deleteAll, saveDetailId, moneyChild, deleteMeId);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /*
   官方踢出，type:0，删除整个树节点，1，断开节点与子节点的联系

    * */
    public void isconnectChildren(final String memberId, final int type) {
        // The dialog is shown before its rows exist. The list is cleared and filled below, and
        // notifyDataSetChanged then redraws the open dialog.
        selectDisconnectChildren = new selectDisconnectChildren(PassSpectrumActivity.this, R.layout.select_disconnect_children_iten2, familyMemberChildrenList, type);
        View view = LayoutInflater.from(PassSpectrumActivity.this).inflate(R.layout.select_disconnect_children2, null);
        ListView lv2 = (ListView) view.findViewById(R.id.lv2);
        lv2.setAdapter(selectDisconnectChildren);
        alertDialog = new AlertDialog.Builder(mActivity).setView(view).setTitle("请选择要剔除的世系").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog buttons close the dialog even when only the "select one" toast is
                // shown, so the user must open it again.
                boolean isX = false;
                //获取被剔除的人
                if (type == 0) { //删除族谱相关节点
                    // Mode 0 example with rows [self, A, B]: checking row 0 asks for delete-all
                    // confirmation; checking A sends cull with A's id as saveDetailId. The adapter
                    // keeps one row checked, but this loop would send one request per checked row.
                    for (int i = 0; i < familyMemberChildrenList.size(); i++) {
                        if (familyMemberChildrenList.get(i).isTiChu()) {
                            if (i == 0) {  //删除所有
                                shou("你确认是否要删除整个族谱节点", memberId, type, true, "", "", "");
                                isX = true;
                            } else {  //留存选中的世系
                                cull(memberId, type, false, familyMemberChildrenList.get(i).getMemberId(), "", "");
                                isX = true;
                            }
                        }
                    }
                    if (!isX) {
                        ToastUtils.showLong("请选择要剔除的世系");
                    }
                } else if (type == 1) { //断开人物关系
                    // Mode 1 example: self, and children 42 and 57 are checked, so saveDetailId is
                    // self's id and deleteMeId is "42,57," with a trailing comma.
                    String saveDetailId = "";  //剔除自己的id
                    String deleteMeId = "";  //剔除的子世系id
                    for (int i = 0; i < familyMemberChildrenList.size(); i++) {
                        if (familyMemberChildrenList.get(i).isTiChu()) {
                            if (i == 0) {  //剔除自己
                                saveDetailId = familyMemberChildrenList.get(i).getMemberId();
                            } else { //剔除的子世系
                                deleteMeId += familyMemberChildrenList.get(i).getMemberId() + ",";
                            }
                            isX = true;
                        }
                    }
                    if (isX) {
                        // Argument order: cull receives the child list as moneyChild and the self
                        // id as deleteMeId, so those are the request keys that carry them.
                        cull(memberId, type, false, "", deleteMeId, saveDetailId);
                    } else {
                        ToastUtils.showLong("请选择要剔除的世系");
                    }
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

        //组装并且添加数据

        familyMemberChildrenList.clear();
        List<FamilyMember> familyMemberList = new ArrayList<>();

        //保存自己信息
        if (type == 0) {
            familyMemberList.add(new FamilyMember(familymember.getMemberId(), false));
        } else if (type == 1) {
            familyMemberList.add(new FamilyMember(familymember.getMemberId(), false));
        }

        // A node without children gives a single-row list.
        if (familymember.getChildren() != null) {
            for (int i = 0; i < familymember.getChildren().size(); i++) {
                familyMemberList.add(familymember.getChildren().get(i));
            }
        }
        familyMemberChildrenList.addAll(familyMemberList);
        selectDisconnectChildren.notifyDataSetChanged();
    }

    /**
     * 检测是否有初建草稿,把当前的genealogyId传过去
     */
    private void detection() {
        RequestParams params = new RequestParams(Settings.DRAFT_PAPER_IS);
        params.addParameter("userId", BaseApplication.getCustomerId());
        params.addParameter("clanId", genealogyId);
        LogUtils.d("参数：" + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("返回数据" + result);
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        long data = jsonObject.getLong("data");
                        Intent intent = new Intent(PassSpectrumActivity.this, CompilingActivity.class);
                        intent.putExtra("genealogyId", genealogyId);
                        intent.putExtra("isFrist2", true);
                        intent.putExtra("memberId", "" + data);
                        startActivity(intent);
                    } else if (state == 0) {
                        ToastUtil.show("请求失败");
                    } else if (state == -1) {
                        Intent intent = new Intent(PassSpectrumActivity.this, CompilingActivity.class);
                        intent.putExtra("genealogyId", genealogyId);
                        intent.putExtra("isFrist2", false);
                        intent.putExtra("memberId", "");
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("请求服务器失败");
                mLl_first.setVisibility(View.GONE);
                mLl_nofirst.setVisibility(View.VISIBLE);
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

    /*
    删除族谱节点
    * */
    private void deleteDetai(String detailId, int type) {
        // type is sent as given. On state 1 the tree is reloaded around the returned id with type
        // "1"; the popup closes on every successful reply, whatever its state.
        RequestParams params = new RequestParams(Settings.GENEALOGY_DELETION); //删除
        params.addParameter("detailId", detailId);
        params.addParameter("type", type);
        loadProgress("", "正在删除...");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("族谱树数据" + result);
                if (genealogyPopup4 != null) {
                    genealogyPopup4.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        long data = jsonObject.getLong("data");
                        LogUtils.d("族谱树数据" + data);
                        search("" + data, "1");
                    } else if (state == 0) {
                        ToastUtil.show("获取数据失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("族谱树数据错误：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /*
    官方剔除族谱节点
    * */
    private void cull(String detailId, int nodeType, boolean deleteAll, String saveDetailId, String moneyChild, String deleteMeId) {
        // Optional keys depend on nodeType. For 0, either saveDetailId or deleteAll=true is sent,
        // never both. For 1, moneyChild and deleteMeId are sent only when non-empty. Both strings
        // must be non-null for mode 1 because isEmpty is called on them, and callers pass "".
        RequestParams params = new RequestParams(Settings.OFFICIAL_ENTER_CULL); //剔除
        params.addParameter("detailId", detailId);
        params.addParameter("customerId", BaseApplication.getCustomerId());
        params.addParameter("clanId", genealogyId);
        params.addParameter("nodeType", nodeType);
        if (nodeType == 0) {  //删除是否删除所有
            if (!deleteAll) { //非全部删除
                params.addParameter("saveDetailId", saveDetailId);
            } else {
                params.addParameter("deleteAll", deleteAll);
            }
        }
        if (nodeType == 1) {
            if (!moneyChild.isEmpty()) {
                params.addParameter("moneyChild", moneyChild);
            }
            if (!deleteMeId.isEmpty()) {
                params.addParameter("deleteMeId", deleteMeId);
            }
        }
        loadProgress("", "正在剔除...");
        LogUtils.d("参数" + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("族谱树数据" + result);
                if (genealogyPopup4 != null) {
                    genealogyPopup4.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        long data = jsonObject.getLong("data");
                        LogUtils.d("族谱树数据" + data);
                        ToastUtil.show(" 剔除成功");
                        // After a delete-all there is no tree to reload. isFrist false swaps the
                        // layouts and stops later resumes from searching; every other success
                        // reloads around the id the server returns.
                        if (deleteAll) {
                            isFrist = false;
                            setView();
                        } else {
                            search("" + data, "1");
                        }
                    } else if (state == 0) {
                        ToastUtil.show("剔除失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("族谱树数据错误：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * 添加母亲查询接口
     *
     * @param state
     */
    private void AddMother(final String state) {
        RequestParams params = new RequestParams(Settings.GENEALOGY_MOTHER_SEARCH);
        params.addParameter("detailId", memberId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("数据：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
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
                            case "402":  //请先添加父亲
                                ToastUtil.show("请先添加父亲");
                                moutherAlertDialog = new AlertDialog.Builder(mActivity).setTitle("请先添加父亲").setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The father form receives the current familymember, just
                                        // as the menu's father entry does.
                                        addFillInformationActivity("父亲");
                                    }
                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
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
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("添加失败" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 查询族谱树数据
     */
    private void search(String id, String m) {
        RequestParams params = new RequestParams(Settings.GENERAL_QUERY);
        params.addParameter("detailId", id);
        params.addParameter("clanId", genealogyId);
        params.addParameter("customerId", BaseApplication.getCustomerId());
        params.addParameter("type", m);
        LogUtils.d("参数:" + params.toString());
        LogUtils.d("查询id" + id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("族谱树数据" + result);

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        String data = jsonObject.getString("data");
                        LogUtils.d("族谱树数据" + data);
                        familymember = com.alibaba.fastjson.JSONObject.parseObject(data, FamilyMember.class);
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

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /*
    打赏族谱，有点像支付弹框，*/
    public void showDonationView() {
        // Uses the support-library dialog with the donation layout; both buttons close it, and the
        // positive one adds no action.
        new android.support.v7.app.AlertDialog.Builder(this).
                setView(R.layout.donation_view)
                .setMessage("族谱捐款")
                .setCancelable(true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("捐款", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
    }

    /**
     * isFrist true shows mLl_nofirst; false shows mLl_first.
     */
    private void setView() {
        if (isFrist) {
            mLl_first.setVisibility(View.GONE);
            mLl_nofirst.setVisibility(View.VISIBLE);
        } else {
            mLl_first.setVisibility(View.VISIBLE);
            mLl_nofirst.setVisibility(View.GONE);
        }

    }

    /**
     * 选中后
     *
     * @param familymember
     */
    public void SelectAfter(FamilyMember familymember) {
        LogUtils.d("选中");
        //判断自己，是否有权限添加
        if (familymember.getCustomerId().equals("" + BaseApplication.getCustomerId())) {
            showPopu4(true, false, familymember.isInvolvement(), familymember.getSex());
        } else {
            showPopu4(false, false, familymember.isInvolvement(), familymember.getSex());
        }
    }



    /**
     * Must run before intEntent and before setView, which use these views.
     */
    private void bindViews() {
        mLl_first = (RelativeLayout) findViewById(R.id.ll_first);
        mLl_nofirst = (RelativeLayout) findViewById(R.id.ll_nofirst);
        bt = (Button) findViewById(R.id.bt);
        ftvTree = (FamilyTreeView) findViewById(R.id.ftv_tree);
    }

    /**
     * Rows of the cull dialog; row 0 is the node itself and the others are its children, labelled
     * by the mode passed in.
     */
    public class selectDisconnectChildren extends CommonBaseAdapter<FamilyMember> {

        /**
         * Fixed for one dialog; convert branches on it for both the label text and the kind of
         * listener it attaches.
         */
        public int type; //类型，1，剔除自己，0，剔除世系

        /*
        * 有父亲，那么是【xx之子】，
        *
        * 没父亲，为【自己】
        * */
        public selectDisconnectChildren(Context context, int layoutId, List<FamilyMember> datas, int type) {
            super(context, layoutId, datas);
            this.type = type;
        }

        @Override
        public void convert(final ViewHolder holder, final FamilyMember bean, final int po) {
            TextView name = (TextView) holder.getView(R.id.name3);  //姓名
            final CheckBox cb1 = (CheckBox) holder.getView(R.id.cb1);   //是否剔除，默认不剔除
            // The change listener is cleared before setChecked so that a recycled row does not
            // fire the previous row's listener and overwrite its bean.
            cb1.setOnCheckedChangeListener(null);
            cb1.setChecked(bean.isTiChu());
            //全部点击时
            if (type == 0) {
                if (po == 0) {
                    name.setText("全部剔除（自己及底下的世系）");
                } else {
                    name.setText("留存  “" + bean.getMemberName() + "“  及其世系");
                }
                cb1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.setTiChu(cb1.isChecked());
                        if (cb1.isChecked()) {
                            adapterList(po);
                        }
                    }
                });
            }
            //官员踢出，单独剔除自己
            if (type == 1) {
                if (po == 0) {
                    name.setText("剔除自己（自己单个节点）");
                } else {
                    name.setText("剔除 “" + bean.getMemberName() + "“ 及其世系");
                }
                //单独剔除自己
                cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        bean.setTiChu(isChecked);  //设置成剔除
                    }
                });
            }
        }

        //选中一项后，其他所有的世系都需要做成不选中
        public void adapterList(int po) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (i != po) {
                        list.get(i).setTiChu(false);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }
}
