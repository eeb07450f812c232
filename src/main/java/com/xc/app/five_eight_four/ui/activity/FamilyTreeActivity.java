/*
 * Shows one member's electronic genealogy and the actions on it: the activity asks the server for
 * a member's relations, parses the reply into a FamilyMember and hands it to the FamilyTreeView,
 * which reports taps back through familySelect. Tapping a node that is not selected re-centres the
 * tree on it, while tapping a selected node opens a popup whose entries edit, delete, detach or
 * add relatives, open the directory page or show statistics. Delete and detach requests end by
 * calling search again with the member id the server returns. The fields memberId, type and
 * familymember hold the current node; node taps and each successful search write them, and the
 * popups, dialogs and sharing read them. The options menu adds name search, an agent/print menu
 * and sharing, where getSharingData fills getContent before share reads it and then clears it.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.FamilySearchName;
import com.xc.app.five_eight_four.ui.entity.GenealogyTable;
import com.xc.app.five_eight_four.ui.entity.GetContent;
import com.xc.app.five_eight_four.ui.widget.DisCaoonetAssciationPopu;
import com.xc.app.five_eight_four.ui.widget.DisChildren;
import com.xc.app.five_eight_four.ui.widget.DisSpoue;
import com.xc.app.five_eight_four.ui.widget.FamilyTreeView;
import com.xc.app.five_eight_four.ui.widget.GenealogyPopup;
import com.xc.app.five_eight_four.ui.widget.GenealogyPopup2;
import com.xc.app.five_eight_four.ui.widget.GenealogyPopup3;
import com.xc.app.five_eight_four.ui.widget.ListPopu;
import com.xc.app.five_eight_four.ui.widget.SearchListPopu;
import com.xc.app.five_eight_four.ui.widget.SerchPopu;
import com.xc.app.five_eight_four.ui.widget.StatisticsPopu;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 族谱树
 */
@ContentView(R.layout.activity_family_tree)
public class FamilyTreeActivity extends BaseActivity {

    /**
     * Intent extra key for the node to open first; read as a long in onCreate and onNewIntent,
     * with 0 when the extra is missing.
     */
    public static final String MEMBERID = "memberId";
    /**
     * Intent extra key for the agent (proxy) id; read as a long with -1 when missing, which the
     * rest of the activity treats as "not acting as agent".
     */
    public static final String TOPROXY = "toproxy";
    /**
     * Tree widget: search gives it the parsed member via setFamilyMember, and it calls
     * familySelect when the user taps a node.
     */
    private FamilyTreeView ftvTree;
    private List<GenealogyPopup> genealogyPopupList1 = new ArrayList<>();
    private List<GenealogyPopup> genealogyPopupList2 = new ArrayList<>();
    /**
     * Action popup for a selected node, created on first use in showPopu and reused afterwards, so
     * showPopu sets every entry's visibility again on each call; its gv6 label later decides which
     * detach flow runs.
     */
    private GenealogyPopup genealogyPopup;
    private GenealogyPopup2 genealogyPopup2;
    private GenealogyPopup3 genealogyPopup3;
    private SearchListPopu searchListPopu;
    private StatisticsPopu statisticsPopu;
    private AlertDialog.Builder localBuilder;
    /**
     * alertDialog holds whichever delete or detach confirmation was built last (the spouse
     * dialog's cancel button dismisses it through this field); moutherAlertDialog holds the "add
     * father first" prompt from AddMother.
     */
    private AlertDialog alertDialog, moutherAlertDialog;
    /**
     * Relation chooser for the detach flow, created on first use and reused; familyUntied
     * dismisses it in onFinished once a detach request ends.
     */
    private DisCaoonetAssciationPopu disCaoonetAssciationPopu;
    /**
     * Directory settings loaded by getDirectory; while null or with an empty web site the
     * directory entry (gv8) stays hidden, and its web site must fully match
     * GenealogyTableActivity.regex before it is opened.
     */
    private GenealogyTable genealogyTable;

    /**
     * Id of the node currently shown; set from the intent, then overwritten by node taps and by
     * every successful search, so the search in onResume reloads whichever node was last displayed
     * rather than the one first passed in.
     */
    public long memberId = 0;
    /**
     * Any value other than -1 hides the agent-entry item in the options popup and is forwarded to
     * FillInformationActivity when relatives are added.
     */
    public long toproxy = -1;//由Intent传入，-1表示非代理
    /**
     * Node type sent with search and delete requests; node taps and search replies update it, and
     * onNewIntent resets it to "1".
     */
    public String type = "1";

    private int pageIndex = 1;//搜索请求页数，下拉刷新重置， 上拉加载增加

    public FamilyMember mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is set up before the intent extras are read; the tree is not loaded here
        // but in onResume, which runs after onCreate.
        super.onCreate(savedInstanceState);
        initActionBar("电子谱");

        // Defaults matter here: a missing member id becomes 0 and a missing proxy id becomes -1,
        // and both reach the first search in onResume unchanged.
        memberId = getIntent().getLongExtra(MEMBERID, 0);
        toproxy = getIntent().getLongExtra(TOPROXY, -1);
        // initView must run before setOnClick, because setOnClick registers the listener on
        // ftvTree, which initView looks up.
        initView();
        setOnClick();
    }

    /**
     * Called when the activity is relaunched with a new intent while an instance already exists;
     * onResume runs afterwards and reloads the tree with the values set here.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Replacing the stored intent makes the following getIntent calls read the new extras
        // instead of the ones the activity was first created with.
        this.setIntent(newIntent);
        toproxy = getIntent().getLongExtra(TOPROXY, -1);
        memberId = getIntent().getLongExtra(MEMBERID, 0);
        // Resetting the type keeps a type left over from the previous node from being sent with
        // the new member id.
        type = "1";
    }

    /**
     * The items of this menu are handled by id in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_serch, menu);
        return true;
    }

    private static final String MY_ID = "1";//我的id

    /**
     * The tree and the directory reload every time the activity returns to the foreground, so
     * changes made in screens started from here (editing, adding relatives, settings) show up when
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("获取的id" + memberId);
        // The two requests run independently; search updates familymember and the tree, and
        // getDirectory updates genealogyTable, which showPopu reads later.
        search(memberId + "", type);
        getDirectory();
    }

    /**
     * Handles the share, the "hb" options popup and the name-search popup, then always passes the
     * item on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_share:
                // Sharing is two-step: custom title and image are fetched first, and the share
                // board opens in that request's onFinished.
                getSharingData();
                break;

            case R.id.menu_hb:
                // The options popup is created once and then reused, so the visibility of its
                // agent and association entries is set again on each opening; the association
                // entry is hidden in both branches.
                try {
                    if (listPopu == null) {
                        listPopu = new ListPopu(this);
                    }
                    // Acting as an agent (toproxy not -1) hides the agent-entry item; otherwise it
                    // is shown.
                    if(toproxy!=-1){
                        listPopu.setFtv_agent_entry_ll(View.GONE);
                        listPopu.setFtv_family_association_ll(View.GONE);
                    }else{
                        listPopu.setFtv_agent_entry_ll(View.VISIBLE);
                        listPopu.setFtv_family_association_ll(View.GONE);
                    }
                    listPopu.setClick(new ListPopu.Click() {
                        @Override
                        public void Cliick(View view) {
                            // The agent and print screens receive the current familymember, which
                            // a node tap or a successful search sets.
                            if (view.getId() == R.id.ftv_agent_entry_ll) {
                                Intent intent = new Intent(FamilyTreeActivity.this, AgentEntryActivity.class);
                                intent.putExtra("familymember", familymember);
                                startActivity(intent);
                                listPopu.dismiss();
                            } else if (view.getId() == R.id.ftv_family_association_ll) {
                                ToastUtil.show("暂未开放");
                            } else if (view.getId() == R.id.ftv_print_genealogy_ll) {
                                Intent intent = new Intent(FamilyTreeActivity.this, PrintGenealogyActivity.class);
                                intent.putExtra("familymember", familymember);
                                startActivity(intent);
                            } else if (view.getId() == R.id.ftv_service_ll) {
                                Intent intent = new Intent(FamilyTreeActivity.this, ServiceActivity.class);
                                startActivity(intent);
                            } else if (view.getId() == R.id.ftv_dr_ll) {
                                ToastUtil.show("暂未开放");
                            }
                        }
                    }).setBackground(0).setPopupWindowFullScreen(false).showPopupWindow(viewpopu);
                } catch (Exception e) {
                    LogUtils.d("代理错误" + e.getMessage());
                }

                break;

            //弹出搜索窗口
            case R.id.menu_serch:
                // The search popup is created once; its three callbacks are registered again on
                // each opening, and each one closes over this activity's pageIndex field.
                if (serchPopu == null) {
                    serchPopu = new SerchPopu(this);
                }
                // Picking a search result closes the popup and re-centres the tree on that member,
                // always with type "1".
                serchPopu.setAdapterClick(new SerchPopu.AdapterClick() {
                    @Override
                    public void AdapterCliick(View view, FamilySearchName familySearchName) {
                        serchPopu.dismiss();
                        search(familySearchName.getId() + "", "1");
                    }
                }).setClick(new SerchPopu.Click() {
                    @Override
                    public void Cliick(View view, String name) {
                        // A typed search restarts at page 1 and passes true to searchName, which
                        // hands it on to setIsLv with the results.
                        pageIndex = 1;//清除页数
                        searchName(name, pageIndex, true);
                    }
                }).setOnRefreshListenerClick(new SerchPopu.OnRefreshListenerClick() {
                    @Override
                    public void onPullDownToRefreshClick(PullToRefreshBase refreshView, String name) {
                        pageIndex = 1;//清除页数
                        searchName(name, pageIndex, true);
                    }

                    @Override
                    public void onPullUpToRefreshClick(PullToRefreshBase refreshView, String name) {
                        // Pull-up asks for the next page and passes false, unlike the fresh
                        // searches above that pass true; for example, two pull-ups after a search
                        // request pages 2 and 3.
                        pageIndex++;
                        searchName(name, pageIndex, false);//刷新数据
                    }
                }).setPopupWindowFullScreen(false).showPopupWindow();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Custom share content filled by getSharingData; share reads it for the title and image and
     * then sets it back to null, so each share uses only the content fetched just before it.
     */
    public GetContent getContent;

    /**
     * 获取分享内容数据
     */
    private void getSharingData() {
        // Needs familymember to be set, since its customer and member ids are sent; a progress
        // dialog stays up until onFinished.
        loadProgress("正在分享.....");
        RequestParams requestParams = new RequestParams(Settings.GET_CUSTOM_CONTENT);
        requestParams.addParameter("customerId", familymember.getCustomerId());
        requestParams.addParameter("clan_Id", getClanId());
        requestParams.addBodyParameter("detailId",familymember.getMemberId());

        LogUtils.d("请求参数:" + requestParams.toString());
        // The reply is ignored on error or cancel, yet onFinished still dismisses the progress and
        // opens the share board, so sharing goes ahead with default title and image when the fetch
        // fails.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onFinished() {
                // In this callback library, onFinished runs after success, error and cancel alike,
                // so the share board opens in each case.
                dismissProgress();
                displayShareboard();
            }

            @Override
            public void onSuccess(String string) {
                LogUtils.d("数据" + string);
                try {
                    // The reply is an envelope with an integer state and a data string; only state
                    // 1 replaces getContent, and a parse failure is swallowed, leaving getContent
                    // as it was.
                    JSONObject falseOrTrue = new JSONObject(string);
                    if (falseOrTrue.getInt("state") == 1) {
                        String data = falseOrTrue.getString("data");
                        LogUtils.d("族谱树数据" + data);
                        getContent = com.alibaba.fastjson.JSONObject.parseObject(data, GetContent.class);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The member currently shown or tapped; popups, dialogs, the options screens and share all
     * read it, and search and familySelect replace it.
     */
    private FamilyMember familymember;


    /**
     * viewpopu is the anchor for the options popup; ftvTree is the tree widget that search feeds.
     */
    private void initView() {
        viewpopu = findViewById(R.id.view);
        ftvTree = (FamilyTreeView) findViewById(R.id.ftv_tree);
    }

    /**
     * Tap handler from the tree: the shared node state is updated first, so that whatever popup or
     * search follows acts on the tapped node.
     */
    private FamilyTreeView.OnFamilySelectListener familySelect = new FamilyTreeView.OnFamilySelectListener() {

        @Override
        public void onFamilySelect(FamilyMember mFamilyMember, float xNum, float yNum) {
            // The member id must be numeric, as Long.parseLong throws NumberFormatException
            // otherwise.
            memberId = Long.parseLong(mFamilyMember.getMemberId());
            type = mFamilyMember.getType();
            familymember = mFamilyMember;
            // A node already flagged as selected opens the action logic in SelectAfter; any other
            // node is loaded with search, which re-centres the tree on it.
            if (mFamilyMember.isSelect()) {
                SelectAfter(mFamilyMember);

            } else {
                search(mFamilyMember.getMemberId(), mFamilyMember.getType());
                LogUtils.d("没选中");
            }
        }

    };


    /**
     * Connects tree taps to familySelect; needs ftvTree from initView.
     */
    private void setOnClick() {
        ftvTree.setOnFamilySelectListener(familySelect);

    }

    /**
     * 获取族谱目录
     */
    private void getDirectory() {
        // Loads the directory settings for the current memberId; only state 1 replaces
        // genealogyTable, so on failure the table from an earlier load stays in place.
        RequestParams params = new RequestParams(Settings.GET_DIRECTORY);
        params.addBodyParameter("detailId", memberId + "");
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onFinished() {

            }

            // The reply is parsed with the platform JSONObject for the envelope and fastjson for
            // the data payload.
            @Override
            public void onSuccess(String data) {
                LogUtils.d("数据" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int state = jsonObject.getInt("state");
                    // State 0 shows a failure toast; any other state is ignored without a message.
                    if (state == 1) {
                        String details = jsonObject.getString("data");
                        LogUtils.d("族谱树数据" + details);
                        genealogyTable = com.alibaba.fastjson.JSONObject.parseObject(details, GenealogyTable.class);
                    } else if (state == 0) {
                        ToastUtil.show("请求失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("请求失败：" + e.getMessage());
                }
            }
        });
    }


    //选中节点之后
    public void SelectAfter(FamilyMember mfamilymember) {
        // Chooses what a tap on a selected node does. Nodes whose customer id equals the logged-in
        // customer open the full action popup (mode "1"). Other nodes marked secret only show a
        // toast. If the node's father belongs to the logged-in customer but not to the node's own
        // customer, the restricted popup (mode "2") opens. In every other case the read-only
        // character card opens.
        LogUtils.d("选中");
//        是否是自己添加的
        if (mfamilymember.getCustomerId().equals(BaseApplication.getCustomerId() + "")) {
            // Within the own-node branch, each path calls showPopu with the same arguments and
            // mode "1".
            if (mfamilymember.getFather() != null) {//父亲不为空
                if (!mfamilymember.getFather().getCustomerId().equals(mfamilymember.getCustomerId() + "")) {
                    showPopu(mfamilymember.getMemberId(), mfamilymember.getType(), mfamilymember.getCustomerId(), "1");
                } else {
                    showPopu(mfamilymember.getMemberId(), mfamilymember.getType(), mfamilymember.getCustomerId(), "1");
                }
            } else {
                showPopu(mfamilymember.getMemberId(), mfamilymember.getType(), mfamilymember.getCustomerId(), "1");
            }
        } else {
//            别人的
            if (mfamilymember.isSecurity()) {
                // A secret node belonging to someone else opens no popup and no card.
                ToastUtil.show("该节点为保密状态");
            } else if (mfamilymember.getFather() != null) {
                // Example: logged-in customer 7, node customer 9, father customer 7, so the father
                // differs from the node's customer and belongs to the logged-in user, and the
                // restricted popup opens; if the father's customer were 9, the card would open
                // instead.
                if (!mfamilymember.getFather().getCustomerId().equals(mfamilymember.getCustomerId() + "") && mfamilymember.getFather().getCustomerId().equals(BaseApplication.getCustomerId() + "")) {
                    showPopu(mfamilymember.getMemberId(), mfamilymember.getType(), mfamilymember.getCustomerId(), "2");
                } else {
                    // The card receives the activity's memberId and type fields, which
                    // familySelect has just set to this node, as strings.
                    Intent intent = new Intent(FamilyTreeActivity.this, CharacterCardActivity.class);
                    intent.putExtra("type", type + "");
                    intent.putExtra("memberId", memberId + "");
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(FamilyTreeActivity.this, CharacterCardActivity.class);
                intent.putExtra("type", type + "");
                intent.putExtra("memberId", memberId + "");
                startActivity(intent);
            }
        }

    }

    /**
     * The parameters memberId and type shadow the fields of the same names, so the click listener
     * below works with the ids passed in when the popup was opened.
     */
    private void showPopu(String memberId, String type, String customerId, String isExcludeType) {
        // Created once and reused, which is why every visibility and the gv6 label are set again
        // below on each call.
        if (genealogyPopup == null) {
            genealogyPopup = new GenealogyPopup(mActivity);
        }
        // Mode "0" shows all entries except gv6; mode "1" (own node) shows all seven and labels
        // gv6 "断开关联"; mode "2" (someone else's node) shows only gv2 and gv6 and labels gv6 "剔除关联".
        if ("0".equals(isExcludeType)) {
            genealogyPopup.setGv1View(View.VISIBLE);
            genealogyPopup.setGv2View(View.VISIBLE);
            genealogyPopup.setGv3View(View.VISIBLE);
            genealogyPopup.setGv4View(View.VISIBLE);
            genealogyPopup.setGv5View(View.VISIBLE);
            genealogyPopup.setGv6View(View.GONE);
            genealogyPopup.setGv7View(View.VISIBLE);

        } else if ("1".equals(isExcludeType)) {
            genealogyPopup.setGv1View(View.VISIBLE);
            genealogyPopup.setGv2View(View.VISIBLE);
            genealogyPopup.setGv3View(View.VISIBLE);
            genealogyPopup.setGv4View(View.VISIBLE);
            genealogyPopup.setGv5View(View.VISIBLE);
            genealogyPopup.setGv6View(View.VISIBLE);
            genealogyPopup.setGv7View(View.VISIBLE);
            // The gv6 label is read back when gv6 is clicked and chooses between the
            // detach-relation chooser and the cull flow.
            genealogyPopup.setGv6View("断开关联");

        } else if ("2".equals(isExcludeType)) {
            genealogyPopup.setGv1View(View.GONE);
            genealogyPopup.setGv2View(View.VISIBLE);
            genealogyPopup.setGv3View(View.GONE);
            genealogyPopup.setGv4View(View.GONE);
            genealogyPopup.setGv5View(View.GONE);
            genealogyPopup.setGv6View(View.VISIBLE);
            genealogyPopup.setGv7View(View.GONE);
            // A mode outside these three leaves the visibilities and label from the previous call
            // in place.
            genealogyPopup.setGv6View("剔除关联");
        }
//        首个节点、代理首个节点及他人添加的节点不可删除
        LogUtils.d("不是代理不可删除id：" + SpUtils.getInstance(this).readStringFromSp("FIRSTMEMBERID"));
        LogUtils.d("代理不可删除id：" + SpUtils.getInstance(this).readStringFromSp("AGENTFIRSTMEMBERID"));
        // Because && binds tighter than ||, gv4 (the entry the comment above ties to deletion) is
        // hidden when the node is the stored first member and the type is "1", or when it is the
        // stored agent first member, or when it is not owned by the logged-in customer. Example:
        // node owned by someone else gives hidden whatever the ids are; own node 12 with stored
        // first member 12 and type "2" stays visible unless 12 is also the stored agent first
        // member.
        if (SpUtils.getInstance(this).readStringFromSp("FIRSTMEMBERID").equals(familymember.getMemberId())&&type.equals("1")||
                SpUtils.getInstance(this).readStringFromSp("AGENTFIRSTMEMBERID").equals(familymember.getMemberId())
                || !familymember.getCustomerId().equals(BaseApplication.getCustomerId() + "")) {
            genealogyPopup.setGv4View(View.GONE);
        } else {
            genealogyPopup.setGv4View(View.VISIBLE);
        }

        // The directory entry appears only after getDirectory has loaded a table whose web site is
        // non-empty.
        if (genealogyTable != null && !genealogyTable.getWebSite().isEmpty()) {
            genealogyPopup.setGv8View(View.VISIBLE);
        } else {
            genealogyPopup.setGv8View(View.GONE);
        }

        // A new listener is set on each call, so it captures this call's memberId, type,
        // customerId and mode.
        genealogyPopup.setClick(new GenealogyPopup.Click() {
            @Override
            public void Cliick(View view) {
                switch (view.getId()) {
                    // Opens the usage tutorial in the shared web activity; the integer extra is
                    // the tag value that screen receives for this page.
                    case R.id.popu_use_tutorial_ll://使用教程
                        Intent getTutorial = new Intent();
                        getTutorial.setClass(FamilyTreeActivity.this, BaseWebActivity.class);
                        getTutorial.putExtra(Settings.TAG_WEB_VIEW, 260);
                        getTutorial.putExtra("url", Settings.ELECTRONIC_USE_TUTORIAL);
                        startActivity(getTutorial);
                        break;
                    case R.id.popu_modify_data_ll://修改信息
                        Intent intent = new Intent(FamilyTreeActivity.this, FillInformationActivity.class);
                        intent.putExtra("type", "seeting");
                        intent.putExtra("familymember", familymember);
                        startActivity(intent);
                        break;
                    case R.id.popu_delete_node_ll://删除节点
                        // Deletion needs confirmation; the dialog text warns that the node's
                        // children move under its parent, and "是" sends deleteDetai with this
                        // popup's ids.
                        alertDialog = new AlertDialog.Builder(mActivity)
                                .setTitle("是否要将" + familymember.getMemberName() + "剔除")
                                .setMessage("删除该节点，该节点下的子节点将递归到其父节点下。")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteDetai(memberId, type);
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                    // Here memberId is the String parameter, so FamilyAssociationActivity receives
                    // it as a String extra along with the member's sex.
                    case R.id.popu_family_association_ll://宗亲会
                        Intent associationIntent = new Intent(FamilyTreeActivity.this, FamilyAssociationActivity.class);
                        associationIntent.putExtra("memberId", memberId);
                        associationIntent.putExtra("gender", familymember.getSex());
                        startActivity(associationIntent);
                        genealogyPopup.dismiss();
                        break;

                    // The gv6 label set earlier picks the flow: "剔除关联" goes to tiJieAssociation
                    // with request type "1" and no relation, and "断开关联" opens the relation
                    // chooser.
                    case R.id.popu_cull_association_ll://剔除关联
                        if ("剔除关联".equals(genealogyPopup.getGv6View())) {
                            tiJieAssociation(memberId, "1", "");
                        }
                        if ("断开关联".equals(genealogyPopup.getGv6View())) {

                            genealogyPopup.dismiss();
                            // The chooser is reused, so all four entries are made visible first
                            // and then hidden one by one for relations the node lacks.
                            if (disCaoonetAssciationPopu == null) {
                                disCaoonetAssciationPopu = new DisCaoonetAssciationPopu(FamilyTreeActivity.this);
                            }
                            //默认都显示
                            disCaoonetAssciationPopu.setGv1View(View.VISIBLE);
                            disCaoonetAssciationPopu.setGv2View(View.VISIBLE);
                            disCaoonetAssciationPopu.setGv3View(View.VISIBLE);
                            disCaoonetAssciationPopu.setGv4View(View.VISIBLE);

                            //如果为空，就不弹出自定义弹出窗
                            if (familymember != null) {
                                // With no father, mother, spouse or children at all, the method
                                // returns without showing the chooser, and the action popup has
                                // already been dismissed above.
                                if (familymember.getFather() == null && familymember.getMother() == null &&
                                        familymember.getSpouse() == null && familymember.getChildren() == null) {
                                    //都为空，不显示
                                    return;
                                } else {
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
                                    // Each chooser entry starts a detach request of type "2"
                                    // labelled with its relation (father, mother, spouse,
                                    // children); tiJieAssociation then opens the dialog that fits
                                    // that relation.
                                    disCaoonetAssciationPopu.setClick(new DisCaoonetAssciationPopu.Click() {
                                        @Override
                                        public void Cliick(View view) {
                                            switch (view.getId()) {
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
                                }
                            }
                        }
                        break;

                    //进入人物卡片
                    case R.id.popu_user_card_ll:
                        // Opens the read-only card for the ids this popup was opened with.
                        genealogyPopup.dismiss();
                        Intent intent1 = new Intent(FamilyTreeActivity.this, CharacterCardActivity.class);
                        intent1.putExtra("type", type + "");
                        intent1.putExtra("memberId", memberId + "");
                        startActivity(intent1);
                        break;
                    // Closes this popup and opens the add-relative popup with the same arguments.
                    case R.id.popu_add_kin_ll://添加亲人
                        genealogyPopup.dismiss();
                        showPopu2(memberId, type, customerId, isExcludeType);
                        break;

                    //进入修改设置
                    case R.id.popu_setting_ll:
                        // The settings screen receives the whole current member.
                        genealogyPopup.dismiss();
                        //进入设置页面
                        Intent setting = new Intent(FamilyTreeActivity.this, FammilySettingActivity.class);
                        setting.putExtra("familymember",familymember);
                        startActivity(setting);
                        break;
                    // The statistics popup is created on first use and reused afterwards.
                    case R.id.popu_node_statistics_ll://统计
                        ToastUtil.show("统计");
                        if (statisticsPopu == null) {
                            statisticsPopu = new StatisticsPopu(FamilyTreeActivity.this);
                        }
                        statisticsPopu.showPopupWindow();
                        break;
                    // The directory opens only when genealogyTable is loaded and its web site
                    // matches the whole of GenealogyTableActivity.regex (matches, not find);
                    // otherwise a toast asks the user to set the directory again.
                    case R.id.popu_genealogy_directory_ll:
                        if (genealogyTable != null) {
                            Pattern mPattern = Pattern.compile(GenealogyTableActivity.regex);

                            Matcher matcher = mPattern.matcher(genealogyTable.getWebSite());
                            if (matcher.matches()) {
                                Intent intent7 = new Intent(FamilyTreeActivity.this, BaseWebActivity.class);
                                intent7.putExtra(Settings.TAG_WEB_VIEW, 261);
                                intent7.putExtra("url", genealogyTable == null ? "" : genealogyTable.getWebSite());
                                startActivity(intent7);
                            } else {
                                ToastUtil.show("族谱目录网址有误,请重新设置族谱目录");
                            }
                        } else {
                            ToastUtil.show("请重新设置族谱目录");
                        }
                        break;
                }

            }
        }).setBackground(0).showPopupWindow();
    }

    /**
     * An empty relation label means the cull flow: one confirmation, then familyUntied with no
     * parent flag and no JSON. A non-empty label dispatches to the dialog for parents, spouse or
     * children; exceptions from building those dialogs are swallowed.
     */
    public void tiJieAssociation(String newMemberId, String type, String gx) {
        // The type argument passes straight through to familyUntied, where "1" selects the cull
        // endpoint and "2" the detach endpoint.
        if (gx.isEmpty()) {
            alertDialog = new AlertDialog.Builder(mActivity)
                    .setTitle("是否要断开" + gx + "关系")
                    .setMessage("点击确认后，家族关系将解除，请再次确认.")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            familyUntied(newMemberId, type, gx, false, "");
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // Labels other than these four open nothing.
            try {
                if ("父亲".equals(gx) || "母亲".equals(gx)) {
                    isconnectParents(newMemberId, type, gx);
                }
                if ("配偶".equals(gx)) {
                    isconnectSpouse(newMemberId, type, gx);
                }
                if ("儿女".equals(gx)) {
                    isconnectChildren(newMemberId, type, gx);
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * 断开关联  选择配偶
     */
    public void isconnectSpouse(String pdMemberId, String pdType, String gx) {
        // A new adapter is bound to the shared familyMemberSpoueList on each call. Check state is
        // kept as isDimother and isDichildren on the member objects and is cleared each time a
        // detach dialog opens.
        clearDetachFlags();
        // Order matters: the adapter field is assigned before the dialog is shown, and
        // SplicingData at the end refills familyMemberSpoueList and calls notifyDataSetChanged on
        // this adapter, so the list fills in after the dialog is already visible.
        selectDisconnectSpouseAdapter1 = new selectDisconnectSpouseAdapter1(FamilyTreeActivity.this, R.layout.select_disconnect_spouse_iten, familyMemberSpoueList);
        View viewdialog1 = LayoutInflater.from(FamilyTreeActivity.this).inflate(R.layout.select_disconnect_spouse, null);
        ListView listview = (ListView) viewdialog1.findViewById(R.id.lv);
        listview.setAdapter(selectDisconnectSpouseAdapter1);
        // The dialog view holds a ListView of spouses, each with its own nested list of children
        // built by the adapter.
        alertDialog = new AlertDialog.Builder(mActivity)
                .setView(viewdialog1)
                .setTitle("请选择要断开关联的配偶")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds one DisSpoue per spouse whose isDimother flag was set by its
                        // checkbox, carrying the ids of that spouse's children whose isDichildren
                        // flag is set. Example: spouse A ticked with children c1 ticked and c2
                        // not, spouse B not ticked gives a single entry for A listing c1; with
                        // nothing ticked, an empty JSON array is sent.
                        List<DisSpoue> disSpoues = new ArrayList<>();
                        List<String> disChildrens;
                        if (familyMemberSpoueList.size() > 0) {
                            for (int i = 0; i < familyMemberSpoueList.size(); i++) {
                                FamilyMember familyMember = familyMemberSpoueList.get(i);
                                if (familyMember.isDimother) {
                                    disChildrens = new ArrayList<>();
                                    if (familyMember.getChildren() != null) {
                                        for (int j = 0; j < familyMember.getChildren().size(); j++) {
                                            if (familyMember.getChildren().get(j).isDichildren) {
                                                disChildrens.add(familyMember.getChildren().get(j).getMemberId() + "");
                                            }
                                        }
                                    }
                                    disSpoues.add(new DisSpoue(familyMember.getMemberId(), disChildrens));
                                }
                            }
                        }
                        // The selection travels as a fastjson array string and becomes the
                        // resultJson parameter of the detach request, with type code 4.
                        String disJson = JSONArray.toJSONString(disSpoues);
                        LogUtils.d("转换的断开儿女json" + disJson);
                        familyUntied(pdMemberId, pdType, gx, false, disJson);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .show();
        SplicingData();
    }

    /**
     * Backing list for the spouse dialog's adapter; SplicingData clears and refills it from
     * familymember's spouses.
     */
    public List<FamilyMember> familyMemberSpoueList = new ArrayList<>();

    /**
     * The check flags live on the shared member objects, so they are reset on every spouse, each
     * spouse's current child list and the node's own children before a detach dialog opens;
     * without this, ticks from an earlier dialog would still be sent. familymember must be
     * non-null here.
     */
    private void clearDetachFlags() {
        List<FamilyMember> all = new ArrayList<>();
        if (familymember.getSpouse() != null) {
            for (FamilyMember s : familymember.getSpouse()) {
                all.add(s);
                if (s.getChildren() != null) {
                    all.addAll(s.getChildren());
                }
            }
        }
        if (familymember.getChildren() != null) {
            all.addAll(familymember.getChildren());
        }
        // Each flag is reset once per list it appears in; a child reachable both under a spouse
        // and under the node is cleared twice, which has no further effect.
        for (FamilyMember m : all) {
            m.setDimother(false);
            m.setDichildren(false);
        }
    }

    /**
     * Groups the node's children under the spouse they belong to by comparing each child's
     * motherName with the spouse's memberName, replacing every spouse's children list on the
     * shared member objects. Example: spouses "A" and "B" with children x (mother "A"), y (mother
     * "B") and z (mother "") give A:[x] and B:[y]; z is listed under no spouse.
     */
    public void SplicingData() {
        familyMemberSpoueList.clear();
        List<FamilyMember> spouse = familymember.getSpouse();
        List<FamilyMember> children = familymember.getChildren();
        if (spouse != null) {
            if (children != null) {
                List<FamilyMember> familyMemberChildren;
                LogUtils.d("妻子多少个" + spouse.size());
                LogUtils.d("孩子多少个" + children.size());
                // Two spouses with the same name would each receive the same children.
                for (int i = 0; i < spouse.size(); i++) {
                    String str = spouse.get(i).getMemberName();
                    familyMemberChildren = new ArrayList<>();
                    for (int j = 0; j < children.size(); j++) {
                        // Matching is by name, not by id, so a child is grouped only when its
                        // motherName spelling equals the spouse's memberName exactly.
                        if (str.equals(children.get(j).getMotherName())) {
                            familyMemberChildren.add(children.get(j));
                        }
                    }
                    // This overwrites the spouse's children inside familymember, so
                    // clearDetachFlags on a later dialog sees these grouped lists.
                    spouse.get(i).setChildren(familyMemberChildren);
                }
            }
            // When the node has spouses but no children, the spouses are listed with whatever
            // child lists they already carry.
            familyMemberSpoueList.addAll(familymember.getSpouse());
        }
        // Requires selectDisconnectSpouseAdapter1 to have been created by isconnectSpouse before
        // this call.
        selectDisconnectSpouseAdapter1.notifyDataSetChanged();
    }

    /**
     * Caps a dialog at half the display height when its list has more than 5 entries and lets it
     * wrap otherwise. Example: a 1920 px tall display with 6 entries gives a height of 960 px; 5
     * entries gives WRAP_CONTENT.
     */
    private void setDialogHeight(List<FamilyMember> list, AlertDialog dialogs) {
        Display d = FamilyTreeActivity.this.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams params = dialogs.getWindow().getAttributes();
        // The two conditions are complementary, so exactly one height is set before the attributes
        // are written back.
        if (list.size() > 5) {
            params.height = (int) (d.getHeight() * 0.5);
        }
        if (list.size() <= 5) {
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialogs.getWindow().setAttributes(params);
    }

    /**
     * 断开关联  选择儿女
     */
    public selectDisconnectChildren selectDisconnectChildren;
    /**
     * Backing list for the children dialog; it is refilled with the node's non-adopted children
     * after the dialog opens.
     */
    public List<FamilyMember> familyMemberChildrenList = new ArrayList<>();

    /**
     * Same order as the spouse dialog: flags cleared, adapter created, dialog shown, then the list
     * filled and the adapter notified.
     */
    public void isconnectChildren(String pdMemberId, String pdType, String gx) {
        clearDetachFlags();
        // The adapter is rebuilt on each call over the same shared list.
        selectDisconnectChildren = new selectDisconnectChildren(FamilyTreeActivity.this, R.layout.select_disconnect_children_iten, familyMemberChildrenList);
        View viewdialog = LayoutInflater.from(FamilyTreeActivity.this).inflate(R.layout.select_disconnect_children, null);
        ListView listview = (ListView) viewdialog.findViewById(R.id.lv2);
        listview.setAdapter(selectDisconnectChildren);
        alertDialog = new AlertDialog.Builder(mActivity)
                .setView(viewdialog)
                .setTitle("请选择要断开关联的儿女")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One DisChildren per ticked child, with the child's isDimother flag as
                        // the string "true" or "false", meaning whether the link to the mother is
                        // dropped as well. Example: children p ticked with the mother box ticked
                        // and q ticked without it give entries (p, "true") and (q, "false").
                        List<DisChildren> disSpouesList = new ArrayList<>();

                        if (familyMemberChildrenList.size() > 0) {
                            for (int i = 0; i < familyMemberChildrenList.size(); i++) {
                                FamilyMember familyMember = familyMemberChildrenList.get(i);
                                // A child whose mother box was ticked but whose main box was not
                                // cannot reach this point, because unticking the main box also
                                // clears the mother box in the adapter.
                                if (familyMember.isDichildren) {
                                    disSpouesList.add(new DisChildren(familyMember.getMemberId(), familyMember.isDimother() + ""));
                                }
                            }
                        }
                        String disJson = JSONArray.toJSONString(disSpouesList);
                        LogUtils.d("转换的断开儿女json" + disJson);

                        familyUntied(pdMemberId, pdType, gx, false, disJson);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        // When the node has no children, the list and adapter are left untouched here.
        if (familymember.getChildren() != null) {
            familyMemberChildrenList.clear();
            List<FamilyMember> familyMemberChildrenArrayList = new ArrayList<>();
            for (int i = 0; i < familymember.getChildren().size(); i++) {
                // Adopted children are left out of the detach list.
                if (!familymember.getChildren().get(i).isAdopted()) {
                    familyMemberChildrenArrayList.add(familymember.getChildren().get(i));
                }
            }
            familyMemberChildrenList.addAll(familyMemberChildrenArrayList);
            selectDisconnectChildren.notifyDataSetChanged();
        }
    }


    /**
     * 断开关联  筛选父母
     */
    public void isconnectParents(String pdMemberId, String pdType, String gx) {
        // Detaching a parent asks whether to drop the other parent as well; the dialog text names
        // the other parent, and the rb1 radio button becomes elderRelieveFlag.
        View viewdialog = LayoutInflater.from(FamilyTreeActivity.this).inflate(R.layout.select_disconnect_parents, null);

        TextView tv_gx = (TextView) viewdialog.findViewById(R.id.tv_gx);
        final RadioButton rb1 = (RadioButton) viewdialog.findViewById(R.id.rb1);
        final RadioButton rb2 = (RadioButton) viewdialog.findViewById(R.id.rb2);
        // Any label other than father is treated as mother here, so the prompt offers to drop the
        // father as well.
        if ("父亲".equals(gx)) {
            tv_gx.setText("是否同时断开与母亲关系");
        } else {
            tv_gx.setText("是否同时断开与父亲关系");
        }
        alertDialog = new AlertDialog.Builder(mActivity)
                .setView(viewdialog)
                .setTitle("是否要断开" + gx + "关系")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // rb1.isChecked() is read when the user confirms, not when the dialog is
                        // built.
                        familyUntied(pdMemberId, pdType, gx, rb1.isChecked(), "");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends a cull or detach request and reloads the tree around the member id the server returns.
     * The parameters memberId and type shadow the fields. type must be "1" (cull endpoint, no
     * extra parameters) or "2" (detach endpoint); only these two build the request.
     */
    private void familyUntied(String memberId, String type, String gx, boolean gb, String disSpoues) {
        loadProgress("解绑中");
        RequestParams params = null;
        // Cull uses CULL_ASSOCIATION with just the member and customer ids.
        if ("1".equals(type)) {
            params = new RequestParams(Settings.CULL_ASSOCIATION);
        }
        // Detach codes sent as "type": father 1, mother 2, children 3, spouse 4. Example:
        // detaching the father and the mother as well sends type=1 with elderRelieveFlag=true;
        // detaching children sends type=3 with the JSON built in isconnectChildren.
        if ("2".equals(type)) {
            params = new RequestParams(Settings.DETACH_ASSOCIATION);
            // An empty relation label adds no type code or flags to a detach request.
            if (!"".equals(gx)) {
                if ("父亲".equals(gx)) {
                    params.addParameter("type", "1");
                    params.addParameter("elderRelieveFlag", gb);//是否同时断开与母亲关系  当断开父亲关联时指明
                } else if ("母亲".equals(gx)) {
                    params.addParameter("type", "2");
                    params.addParameter("elderRelieveFlag", gb);//是否同时断开与父亲关系  当断开母亲关联时指明
                } else if ("配偶".equals(gx)) {
                    params.addParameter("type", "4");
                    params.addParameter("resultJson", disSpoues);
                } else if ("儿女".equals(gx)) {
                    params.addParameter("type", "3");
                    params.addParameter("resultJson", disSpoues);
                }
            }

        }
        // Both endpoints receive the node id and the logged-in customer id.
        params.addParameter("detailId", memberId);
        params.addParameter("customerId", BaseApplication.getCustomerId());
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String data) {
                LogUtils.d("数据：" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int state = jsonObject.getInt("state");
                    // State 1 carries a member id in data, and the tree re-centres on it with type
                    // "1"; state 0 shows a failure toast, and parse errors are only logged.
                    if (state == 1) {
                        long s = jsonObject.getLong("data");
                        search(s + "", "1");
                    } else if (state == 0) {
                        ToastUtil.show("解绑失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("解绑失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("解绑失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // Whether the request succeeds, fails or is cancelled, the action popup and the
            // relation chooser are closed and the progress dialog is dismissed.
            @Override
            public void onFinished() {
                if (genealogyPopup != null) {
                    genealogyPopup.dismiss();
                }
                if (disCaoonetAssciationPopu != null) {
                    disCaoonetAssciationPopu.dismiss();
                }
                dismissProgress();
            }
        });
    }


    /**
     * Add-relative popup, created once; the father entry (gv1) is shown only when the current
     * member already has a father and is left as it was when familymember is null.
     */
    private void showPopu2(String memberId, String type, String customerId, String isExcludeType) {
        if (genealogyPopup2 == null) {
            genealogyPopup2 = new GenealogyPopup2(mActivity);
        }
        // When familymember is null, gv1 keeps the visibility set by the previous call.
        if (familymember != null) {
            if (familymember.getFather() == null) {
                genealogyPopup2.setGv1View(View.GONE);
            } else {
                genealogyPopup2.setGv1View(View.VISIBLE);
            }
        }

        // Each entry passes its relation label to addFillInformationActivity as the type extra;
        // the return entry switches to the adoptive-relative popup, and the mother entry first
        // asks the server whether a mother may be added.
        genealogyPopup2.setClick(new GenealogyPopup2.Click() {
            @Override
            public void Cliick(View view) {
                switch (view.getId()) {
                    // "Return" closes this popup and opens showPopu3 in its place.
                    case R.id.popu_return_ll://返回

                        genealogyPopup2.dismiss();
                        showPopu3();
                        break;
                    case R.id.popu_add_parentsfq_ll://父亲
                        addFillInformationActivity("父亲");
                        break;
                    case R.id.popu_add_parentsmq_ll://母亲
                        // The mother goes through AddMother, which can refuse or ask for a father
                        // first instead of opening the form.
                        AddMother("母亲");
                        break;
                    case R.id.popu_add_brothegg_ll://哥哥
                        addFillInformationActivity("哥哥");
                        break;
                    case R.id.popu_add_brothedd_ll://弟弟
                        addFillInformationActivity("弟弟");
                        break;
                    case R.id.popu_add_brothejj_ll://姐姐
                        addFillInformationActivity("姐姐");
                        break;
                    case R.id.popu_add_brothemm_ll://妹妹
                        addFillInformationActivity("妹妹");
                        break;
                    case R.id.popu_add_spouse_ll://配偶
                        addFillInformationActivity("配偶");
                        break;
                    case R.id.popu_add_childnr_ll://女儿
                        addFillInformationActivity("女儿");
                        break;
                    case R.id.popu_add_childrz_ll://儿子
                        addFillInformationActivity("儿子");
                        break;
                }
            }
        }).setBackground(0).showPopupWindow();
    }

    /**
     * Adoptive-relative popup (adopted son, grandson and great-grandson, and the female
     * counterparts), created on first use; each entry opens the fill-in form with its label.
     */
    private void showPopu3() {
        if (genealogyPopup3 == null) {
            genealogyPopup3 = new GenealogyPopup3(mActivity);
        }
        // The listener is replaced on each opening, like the other popups.
        genealogyPopup3.setClick(new GenealogyPopup3.Click() {
            @Override
            public void Cliick(View view) {
                switch (view.getId()) {
                    case R.id.popu_add_fuzi_ll://抚子
                        addFillInformationActivity("抚子");
                        break;
                    case R.id.popu_add_fu_sun_ll://抚孙
                        addFillInformationActivity("抚孙");
                        break;
                    case R.id.popu_add_fu_zengsun_ll://抚曾孙
                        addFillInformationActivity("抚曾孙");
                        break;

                    case R.id.popu_add_fuziN_ll://抚女
                        addFillInformationActivity("抚女");
                        break;
                    case R.id.popu_add_fu_sunN_ll://抚孙女
                        addFillInformationActivity("抚孙女");
                        break;
                    case R.id.popu_add_fu_zengsunN_ll://抚曾孙女
                        addFillInformationActivity("抚曾孙女");
                        break;
                }
            }
        }).setBackground(0).showPopupWindow();

    }

    /**
     * 添加亲人
     */
    public void addFillInformationActivity(String strgx) {
        // The relation label goes in "type", and the current member travels as the anchor the new
        // relative is attached to.
        Intent intent = new Intent(FamilyTreeActivity.this, FillInformationActivity.class);
        intent.putExtra("type", strgx);
        intent.putExtra("familymember", familymember);
        // The proxy extra is added only when acting as an agent, so the form sees it missing in
        // the normal case.
        if (toproxy != -1) {
            intent.putExtra("toproxy", toproxy);
        }
        startActivity(intent);

    }

    private void AddMother(final String strgx) {

        // Checks with the server whether a mother can be added for the current memberId field;
        // state 1 opens the form, and state 0 maps the code to a message.
        RequestParams params = new RequestParams(Settings.DETECTING_MOTHER);
        params.addParameter("detailId", memberId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("数据：" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int state = jsonObject.getInt("state");
                    // On success the form opens with the label "母亲" whatever strgx holds.
                    if (state == 1) {
                        addFillInformationActivity("母亲");
                    } else if (state == 0) {
                        // Code 400: adding failed; 401: a mother already exists; 402: no father
                        // yet, which shows a toast and offers to open the father form instead.
                        // Other codes show nothing.
                        String code = jsonObject.getString("code");
                        switch (code) {
                            case "400"://添加条件问题
                                ToastUtil.show("添加母亲失败");
                                break;
                            case "401"://已有母亲
                                ToastUtil.show("您已有母亲了");
                                break;
                            // Confirming this prompt opens the father form directly without
                            // another server check.
                            case "402"://没有父亲
                                ToastUtil.show("请先添加父亲");
                                moutherAlertDialog = new AlertDialog.Builder(mActivity)
                                        .setTitle("请先添加父亲")
                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                addFillInformationActivity("父亲");
                                            }
                                        })
                                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                                break;
                        }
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

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    /**
     * Builds a new FamilyMember with a fixed id, name, call, sex and unselected state; the result
     * does not depend on any activity state.
     */
    public FamilyMember getmFamilyMember() {
        FamilyMember mFamilyMember = new FamilyMember();

        mFamilyMember.setMemberId("500");
        mFamilyMember.setMemberName("妻子3");
        mFamilyMember.setCall("妻子3");
        mFamilyMember.setSex("女");
        mFamilyMember.setSelect(false);

        return mFamilyMember;

    }

    /**
     * 查询一个节点关系
     */
    private void search(String memberId, String type) {
        // Loads one node and its relations. On state 1 the reply replaces familymember, memberId
        // and type and is handed to the tree; the search popup is closed on any successful HTTP
        // reply before parsing. Errors and cancels are silent.
        RequestParams params = new RequestParams(Settings.QUERY_ELECTRONIC_SPECTRUM);
        params.addParameter("detailId", memberId);
        params.addParameter("customerId", BaseApplication.getCustomerId());
        params.addParameter("type", type);
        LogUtils.d("查询id" + memberId);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onFinished() {

            }

            @SuppressWarnings("unused")
            @Override
            public void onSuccess(String data) {
                LogUtils.d("族谱树数据" + data);
                // Closing the search popup here lets a picked search result and a plain reload
                // share this one path.
                if (serchPopu != null) {
                    serchPopu.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        String details = jsonObject.getString("data");
                        LogUtils.d("族谱树数据" + details);
                        // The new member replaces the object that the previous detach dialogs
                        // flagged, so their flags do not carry over to the reloaded node.
                        familymember = com.alibaba.fastjson.JSONObject.parseObject(details, FamilyMember.class);
                        // The fields are synced from the server's reply, so onResume, sharing,
                        // getDirectory and AddMother use the node actually shown; a non-numeric
                        // memberId throws, which the catch below logs.
                        FamilyTreeActivity.this.memberId = Long.parseLong(familymember.getMemberId());
                        FamilyTreeActivity.this.type = familymember.getType();
                        ftvTree.setFamilyMember(familymember);
                    } else if (state == 0) {
                        ToastUtil.show("获取数据失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("族谱树数据错误：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 删除节点
     */
    private void deleteDetai(String memberId, String type) {
        // Deletes the node with the given String ids; on state 1 the server returns the member id
        // to show next, and the tree re-centres on it with type "1".
        RequestParams params = new RequestParams(Settings.DELETE);
        params.addParameter("detailId", memberId);
        params.addParameter("type", type);
        loadProgress("", "正在删除...");
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }

            @SuppressWarnings("unused")
            @Override
            public void onSuccess(String data) {
                LogUtils.d("族谱树数据" + data);
                if (serchPopu != null) {
                    serchPopu.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int state = jsonObject.getInt("state");
                    // State 0 shows a toast, and other states are ignored without a message.
                    if (state == 1) {
                        long s = jsonObject.getLong("data");
                        LogUtils.d("族谱树数据" + s);
                        search(s + "", "1");
                    } else if (state == 0) {
                        ToastUtil.show("获取数据失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("族谱树数据错误：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 按名字搜索
     */
    private void searchName(String searchName, int pageIndex, final boolean aa) {
        // An empty query sends nothing: a toast asks for text and any running pull-to-refresh
        // animation is stopped, so the list does not keep spinning.
        if (searchName.isEmpty()) {
            ToastUtil.show("请输入搜索文字");
            if (serchPopu != null && serchPopu.getListView() != null) {
                serchPopu.getListView().onRefreshComplete();
            }
            return;
        }

        // Searches within the current clan for the logged-in customer, paged by pageIndex.
        RequestParams params = new RequestParams(Settings.SEARCH_BY_NAME);
        params.addParameter("customerId", BaseApplication.getCustomerId());
        params.addParameter("name", searchName);
        params.addParameter("clanId", getClanId());
        params.addParameter("pageIndex", pageIndex);
        // Each page asks for 9 results.
        params.addParameter("pageSize", 9);
        loadProgress("搜索中......");
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtil.show("搜索失败");
            }

            @Override
            public void onFinished() {
                if (serchPopu != null && serchPopu.getListView() != null) {
                    serchPopu.getListView().onRefreshComplete();
                }
                dismissProgress();
            }

            @SuppressWarnings("unused")
            @Override
            public void onSuccess(String data) {
                LogUtils.d("搜索数据：" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        String details = jsonObject.getString("data");
                        // Results are parsed as a list of FamilySearchName; a non-empty list hides
                        // the popup's scroll view and shows the list, passing on the fresh-search
                        // flag.
                        List<FamilySearchName> list = com.alibaba.fastjson.JSONObject.parseArray(details, FamilySearchName.class);
                        // An empty but non-null list changes nothing on screen, and only a null
                        // list shows "没搜索到".
                        if (list != null) {
                            if (list.size() > 0) {
                                serchPopu.setIsSc(View.GONE);
                                serchPopu.setIsLv(View.VISIBLE, list, aa);
                            }
                        } else {
                            ToastUtil.show("没搜索到");
                        }
                    } else if (state == 0) {
                        ToastUtil.show("搜索失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("搜索失败：" + e.getMessage());
                }
            }
        });
    }

    public SerchPopu serchPopu;
    public ListPopu listPopu;
    private View viewpopu;

    /**
     * 分享弹窗--开始
     */
    public void displayShareboard() {
        // Opens the share board with the platform list from BaseWebActivity.displaylist; the
        // user's choice goes to shareBoardlistener.
        new ShareAction(FamilyTreeActivity.this).setDisplayList(
                BaseWebActivity.displaylist).setShareboardclickCallback(shareBoardlistener).open();
    }

    /**
     * Maps the four handled platforms to the name string put into the share link; choosing any
     * other platform does nothing.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // The string passed to share becomes the platform parameter of the link, so it must
            // match what the share page expects for each platform.
            switch (share_media) {
                case WEIXIN: //微信好友
                    share("WEIXIN", share_media);
                    break;
                case WEIXIN_CIRCLE: //微信朋友圈
                    share("WEIXIN_CIRCLE", share_media);
                    break;
                case QQ: //QQ好友
                    share("QQ", share_media);
                    break;
                case QZONE: //QQ空间
                    share("QZONE", share_media);
                    break;
            }
        }
    };

    /**
     * 分享
     *
     * @param str        平台名称，拼入分享链接
     * @param shareMedia 分享平台
     */
    public void share(String str, SHARE_MEDIA shareMedia) {
        // SHARE_ELECTRONIC is joined directly with "detailId=", so it must already end with the
        // query separator. Example: memberId 42, type "1", platform "QQ" give SHARE_ELECTRONIC
        // followed by detailId=42&type=1&customerId=…&platform=QQ&clan_id=….
        String targetUrl = Settings.SHARE_ELECTRONIC +
                "detailId=" + memberId +
                "&type=" + type +
                "&customerId=" + BaseApplication.getCustomerId() +
                "&platform=" + str +
                "&clan_id=" + getClanId();
        // A non-empty custom title gives "title·memberName"; otherwise the title is the member's
        // name followed by "的族谱". familymember must be set by this point.
        String title = "";
        if (getContent != null && !getContent.getTitle().isEmpty()) {
            title = getContent.getTitle() + "·" + familymember.getMemberName();
        }else {
            title = familymember.getMemberName() + "的族谱";
        }
        LogUtils.d("分享连接地址", targetUrl);
        // The image path comes only from the custom content and stays empty when none was fetched.
        String image = "";
        if (getContent != null && !getContent.getImgUrl().isEmpty()) {
            image = getContent.getImgUrl();
        }

        UMImage imagee = null;
        // An empty path, or the literal text "null", falls back to the bundled share bitmap.
        if (image == null || image.equals("") || image.equals("null")) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.fxdzp);
            imagee = new UMImage(FamilyTreeActivity.this, bmp);
        } else {
            // Other paths are loaded through the server's image endpoint on Settings.HOST, with
            // the path appended as the imagePath query value.
            imagee = new UMImage(FamilyTreeActivity.this, Settings.HOST + "/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + image);
        }

        new ShareAction(FamilyTreeActivity.this)
                .setPlatform(shareMedia)
                .withTitle(title)
                .withText("修族谱找示例谱社 联系方式：13000000000（微信）")
                .withTargetUrl(targetUrl)
                .withMedia(imagee)//设置分享图片
                .setCallback(umShareListener)
                .share();
        // Clearing the content means the next share must fetch it again through getSharingData,
        // and a failed fetch then falls back to the defaults.
        getContent = null;
    }

    /**
     * Share results are reported as toasts keyed on the platform's name; a cancel is only logged.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("TAG", "platform=" + platform);
            // Platforms other than the four named ones get a generic success toast that includes
            // the platform name.
            if (platform.toString().equals("WEIXIN")) {
                showToast("微信分享成功");
            } else if (platform.toString().equals("WEIXIN_CIRCLE")) {
                showToast("朋友圈分享成功");
            } else if (platform.toString().equals("QQ")) {
                showToast("分享到QQ好友成功");
            } else if (platform.toString().equals("QZONE")) {
                showToast("分享到QQ空间成功");
            } else {
                showToast("成功分享到" + platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast(platform + " 分享失败~");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.i("TAG", "onCancel: " + platform + "分享取消");
        }
    };

    /**
     * 自定义配偶弹窗1
     */
    public selectDisconnectSpouseAdapter1 selectDisconnectSpouseAdapter1;

    /**
     * 用户多层集合弹窗
     */
    public class selectDisconnectSpouseAdapter1 extends CommonBaseAdapter<FamilyMember> {

        /**
         * Spouse rows for the detach dialog; each row holds a nested ListView of that spouse's
         * children.
         */
        public selectDisconnectSpouseAdapter1(Context context, int layoutId, List<FamilyMember> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Binds one spouse row: the name, a checkbox that writes isDimother onto the member, and a
         * nested child list that is visible only while the box is ticked and the spouse has
         * children.
         */
        @Override
        public void convert(ViewHolder holder, final FamilyMember bean, int position) {
            final ListView lv1 = holder.getView(R.id.lv1);
            final LinearLayout ll1 = holder.getView(R.id.ll);
            TextView tv = holder.getView(R.id.name1);
            tv.setText(bean.getMemberName());

            final CheckBox cb = holder.getView(R.id.cb);
            // The initial visibility follows the checkbox's current state before the new listener
            // is attached.
            if (cb.isChecked()) {
                if (bean.getChildren() != null && bean.getChildren().size() > 0) {
                    ll1.setVisibility(View.VISIBLE);
                }
            } else {
                ll1.setVisibility(View.GONE);
            }
            // Ticking shows the child list when there are children and sets isDimother to true;
            // unticking hides it and sets the flag to false. The confirm handler in
            // isconnectSpouse reads this flag.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (bean.getChildren() != null && bean.getChildren().size() > 0) {
                            ll1.setVisibility(View.VISIBLE);
                        }
                        bean.setDimother(isChecked);
                    } else {
                        ll1.setVisibility(View.GONE);
                        bean.setDimother(isChecked);
                    }
                }
            });

            // A spouse without children gets an empty list, so the nested adapter always has a
            // list to bind.
            List<FamilyMember> listChildreen = bean.getChildren();
            if (listChildreen == null) {
                listChildreen = new ArrayList();
            }
            // The nested adapter is rebuilt on every bind over the spouse's current child list, as
            // grouped by SplicingData.
            selectDisconnectSpouseAdapter2 lv1Adapter = new selectDisconnectSpouseAdapter2(FamilyTreeActivity.this, R.layout.select_disconnect_spouse_iten2, listChildreen);
            lv1.setAdapter(lv1Adapter);

            lv1Adapter.notifyDataSetChanged();
        }
    }

    /**
     * 用户多层集合弹窗
     */
    public class selectDisconnectSpouseAdapter2 extends CommonBaseAdapter<FamilyMember> {

        public selectDisconnectSpouseAdapter2(Context context, int layoutId, List<FamilyMember> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Binds one child under a spouse; its checkbox writes isDichildren, which the spouse
         * dialog's confirm handler collects into that spouse's child list.
         */
        @Override
        public void convert(ViewHolder holder, final FamilyMember bean, int position) {
            TextView tv = holder.getView(R.id.name);
            tv.setText(bean.getMemberName());

            CheckBox cb = holder.getView(R.id.cb1);
            // Both branches store the checkbox's new state, so the flag always mirrors the box.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        bean.setDichildren(isChecked);
                    } else {

                        bean.setDichildren(isChecked);
                    }
                }
            });
        }
    }

    /**
     * 自定义儿女弹窗
     */
    public class selectDisconnectChildren extends CommonBaseAdapter<FamilyMember> {

        public selectDisconnectChildren(Context context, int layoutId, List<FamilyMember> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Binds one child row for the children-detach dialog: cb1 marks the child for detaching
         * (isDichildren) and cb2 marks detaching the mother link as well (isDimother).
         */
        @Override
        public void convert(ViewHolder holder, final FamilyMember bean, int position) {
            TextView tv = holder.getView(R.id.name3);
            final CheckBox cb1 = holder.getView(R.id.cb1);
            final CheckBox cb2 = holder.getView(R.id.cb2);
            tv.setText(bean.getMemberName());
            // The mother box is hidden for a child with an empty motherName, since there is no
            // mother link to drop.
            if (bean.getMotherName().isEmpty()) {
                cb2.setVisibility(View.GONE);
            } else {
                cb2.setVisibility(View.VISIBLE);
            }
            // Unticking cb1 also unticks and disables cb2; that fires cb2's listener, which clears
            // isDimother, so the mother flag cannot stay set on a child that is not selected.
            cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cb2.setEnabled(true);
                    } else {
                        // setChecked(false) runs before setEnabled(false), so cb2's listener still
                        // runs and resets the flag.
                        cb2.setChecked(false);
                        cb2.setEnabled(false);
                    }
                    bean.setDichildren(isChecked);
                }
            });
            // The mother box writes only isDimother, which isconnectChildren sends as "true" or
            // "false" for each ticked child.
            cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.setDimother(isChecked);
                }
            });
        }
    }

}
