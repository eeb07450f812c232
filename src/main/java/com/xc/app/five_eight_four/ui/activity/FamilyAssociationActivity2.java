/*
 * Searches people by name within one genealogy and links a chosen result to the member whose id
 * came in the launching intent. Tapping search or pulling the list calls serch, which loads pages
 * of nine results into associations and refreshes the adapter. A row's button opens
 * select_family_popu, whose pick is stored in relationship and then read by ConfirmAssociation to
 * build the request. The daft flag picks the endpoint, the button label and the screen opened
 * after a successful link. showAlertDialog leads through getpsd and alert_edit to the same
 * ConfirmAssociation call.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.FamilySearchName;
import com.xc.app.five_eight_four.ui.entity.Gjseeting;
import com.xc.app.five_eight_four.ui.widget.select_family_popu;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 通过名字查找家人关联
 */
@ContentView(R.layout.activity_family_association)
public class FamilyAssociationActivity2 extends BaseActivity {
    private ImageView iv_back;
    private EditText mSerch_et;
    private TextView mSerch_tv;
    private PullToRefreshListView mLv;
    /**
     * Shared by reference with the adapter: serch clears it for a fresh search, appends each later
     * page and then notifies the adapter, so replacing the list object would leave the adapter
     * showing a stale list.
     */
    private List<FamilySearchName> associations = new ArrayList<>();

    private AssociationAdapter associationAdapter;
    private String memberid = "";
    /**
     * The default only holds until onCreate, because getStringExtra returns null when the intent
     * has no "gender" extra.
     */
    private String gender = "女";
    /**
     * Set by the popup callback just before ConfirmAssociation reads it to choose the "type"
     * parameter, so the two must stay in that order.
     */
    public String relationship = "";

    /**
     * Created on the first button tap and reused for every later row; each tap replaces its click
     * callback.
     */
    private select_family_popu select_family_popu;
    /**
     * Page currently shown: a new search or pull-down resets it to 1 and pull-up increments it.
     */
    private int pageIndex = 1;

    public String genealogyId = "";
    /**
     * Chooses between the draft flow (true) and the official flow (false) in requests, labels and
     * the screen opened afterwards.
     */
    public boolean daft = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every extra is read before intView and the listeners, because the adapter and the
        // request builders use these fields.
        memberid = getIntent().getStringExtra("memberId");
        gender = getIntent().getStringExtra("gender");
        genealogyId = getIntent().getStringExtra("genealogyId");
        daft = getIntent().getBooleanExtra("daft", false);
        // Views must be bound first, since setOnCliick, intAdapter and initListener all
        // dereference them.
        intView();
        setOnCliick();
        intAdapter();
        initListener();
    }

    private void initListener() {
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                // isInit true makes the response replace the list instead of appending.
                serch(pageIndex, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page is advanced before the request: after page 1, pull-up asks for page 2,
                // whose nine results are appended as items 10 to 18.
                ++pageIndex;
                serch(pageIndex, false);
            }
        });
    }

    private void intAdapter() {
        associationAdapter = new AssociationAdapter(this, R.layout.associations_iten,
                associations);
        mLv.setAdapter(associationAdapter);
    }

    private void setOnCliick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSerch_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text resets paging and runs a replacing search for page 1.
                if (!mSerch_et.getText().toString().isEmpty()) {
                    pageIndex = 1;
                    serch(1, true);
                } else {
                    ToastUtil.show("请输入搜索文字");
                }
            }
        });
    }

    private void intView() {
        iv_back = findViewById(R.id.iv_back);
        mSerch_et = findViewById(R.id.serch_et);
        mSerch_tv = findViewById(R.id.serch_tv);
        mLv = findViewById(R.id.lv);
    }

    private void serch(int index, boolean isInit) {
        // Re-checked here because pull gestures call serch without going through the button check.
        if (mSerch_et.getText().toString().isEmpty()) {
            ToastUtil.show("请输入搜索文字");
            if (mLv != null) {
                // Ends the pull spinner on this early return, since onFinished never runs without
                // a request.
                mLv.onRefreshComplete();
            }
            return;
        }
        RequestParams params = new RequestParams(Settings.DRAFT_PAPER_SEARCH);
        params.addParameter("customerId", BaseApplication.getCustomerId());
        params.addParameter("name", mSerch_et.getText().toString());
        params.addParameter("clanId", genealogyId);
        params.addParameter("pageIndex", index);
        // Page size is fixed at nine; pageIndex is multiplied by nothing here, the server decides
        // the offset.
        params.addParameter("pageSize", 9);
        params.addParameter("isDaft", daft);
        LogUtils.d("参数：" + params.toString());
        loadProgress("搜索中......");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("数据：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int state = jsonObject.getInt("state");
                    // State 1 carries a JSON array in "data"; state 0 shows a toast; any other
                    // state changes nothing.
                    if (state == 1) {
                        String data = jsonObject.getString("data");
                        if (isInit) {
                            associations.clear();
                        }
                        // fastjson maps each array element to FamilySearchName and appends it
                        // after any cleared or existing rows.
                        associations.addAll(com.alibaba.fastjson.JSONObject.parseArray(data, FamilySearchName.class));
                        associationAdapter.notifyDataSetChanged();
                    } else if (state == 0) {
                        ToastUtil.show("搜索失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("搜索失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("搜索失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the progress dialog and the pull spinner
                // are closed on every path.
                dismissProgress();
                if (mLv != null) {
                    mLv.onRefreshComplete();
                }
            }
        });
    }

    public void ConfirmAssociation(long relevanceId) {
        loadProgress("关联中");
        RequestParams params;
        // The draft request sends only the two detail ids and type; the official one adds clanId
        // and customerId.
        if (daft) {
            params = new RequestParams(Settings.DRAFT_PAPER_ASSOCIATION);
        } else {
            params = new RequestParams(Settings.OFFICIAL_ENTER_GENEALOGY);
            params.addParameter("clanId", genealogyId);
            params.addParameter("customerId", BaseApplication.getCustomerId());
        }
        params.addParameter("detailId", memberid);
        params.addParameter("relevanceDetailId", relevanceId + "");
        // Maps the chosen relationship to a code: "父亲" 1, "母亲" 2, "配偶" 3, "儿女" 4; an empty or
        // other value adds no "type" parameter.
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
            public void onSuccess(String json) {
                LogUtils.d("数据：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        // On success "data" holds a member id, which is passed as a string
                        // "memberId" extra to the next screen.
                        long data = jsonObject.getLong("data");
                        Intent intent;
                        if (daft) {
                            intent = new Intent(FamilyAssociationActivity2.this,
                                    CompilingActivity.class);
                        } else {
                            intent = new Intent(FamilyAssociationActivity2.this,
                                    PassSpectrumActivity.class);
                        }
                        intent.putExtra("memberId", data + "");
                        startActivity(intent);
                        // This screen finishes, so back navigation from the next screen skips the
                        // search.
                        finish();
                    } else if (state == 0) {
                        ToastUtil.show(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    LogUtils.d("关联失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("关联失败");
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

    public void showAlertDialog(FamilySearchName bean) {
        new AlertDialog.Builder(mActivity)
                .setTitle("是否要" + bean.getParentName() + "关联")
                .setMessage("点击确认后，你将关联到" + bean.getName() + "下面，请再次确认。")
                .setPositiveButton("是", (dialog, which) -> {
                    // Only an exact empty string goes straight to linking; a null founders value
                    // also takes the getpsd path.
                    if ("".equals(bean.getFounders())) {
                        ConfirmAssociation(bean.getId());
                    } else {
                        getpsd(bean);
                    }
                })
                .setNegativeButton("否", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void getpsd(FamilySearchName bean) {
        RequestParams params = new RequestParams(Settings.ELECTRONIC_HANG);
        // The request uses the founders value as the customer id and the clan id from getClanId,
        // not genealogyId.
        params.addParameter("customerId", bean.getFounders());
        params.addParameter("clanId", getClanId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int state = jsonObject.getInt("state");
                    // the response carries the password, so only the state is logged
                    LogUtils.d("数据：" + state);
                    if (state == 1) {
                        Gjseeting data = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data"), Gjseeting.class);
                        // Links directly when no password is set or it is empty; otherwise asks
                        // for one through alert_edit.
                        if ("".equals(data.getPassword()) || !data.isIsSetPassword()) {
                            ConfirmAssociation(bean.getId());
                        } else {
                            alert_edit(data, bean);
                        }
                    } else if (state == 0) {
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void alert_edit(Gjseeting data, FamilySearchName bean) {
        // A plain EditText built in code serves as the dialog's input field.
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle("请输入密码")
                .setMessage("忘记密码拨打电话:"+data.getMobilePhone())
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //按下确定键后的事件
                        if (et.getText().toString().equals(data.getPassword())) {
                            ConfirmAssociation(bean.getId());
                        } else {
                            ToastUtil.show("密码输入错误");
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    private class AssociationAdapter extends CommonBaseAdapter<FamilySearchName> {
        public AssociationAdapter(Context context, int layoutId, List<FamilySearchName> mDatas) {
            super(context, layoutId, mDatas);
        }

        @Override
        public void convert(ViewHolder holder, final FamilySearchName bean, int position) {
            // Row views are fetched through the holder each time convert binds a row.
            LinearLayout ll = holder.getView(R.id.ll);
            ImageView iv = holder.getView(R.id.iv);
            // The placeholder and error drawable are the same avatar, so a missing or failed photo
            // still shows a round image.
            Glide.with(BaseApplication.getContext()).load(bean.getPhoto()).apply(new
                    RequestOptions()
                    .placeholder(R.drawable.family_avatar)
                    .error(R.drawable.family_avatar)
                    .centerCrop()
                    .circleCrop()
                    .dontAnimate()).into(iv);
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText(bean.getName());
            TextView tv_father = holder.getView(R.id.tv_father);
            tv_father.setText("父亲: " + bean.getParentName());
            TextView tv_Own = holder.getView(R.id.tv_Own);
            tv_Own.setText("所属: " + bean.getDataEntryClerk());
            TextView tv_queren = holder.getView(R.id.tv_queren);
            // The button label follows daft, matching the popup label set on tap.
            if (daft) {
                tv_queren.setText("关联");
            } else {
                tv_queren.setText("录入");
            }
            // Tapping the row body opens the detail card instead of linking.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FamilyAssociationActivity2.this,
                            CharacterCardActivity2.class);
                    intent.putExtra("memberId", memberid + "");
                    // Writes this screen's gender into the list item itself before it is put into
                    // the intent.
                    bean.setGender2(gender);
                    intent.putExtra("familysearchname", bean);
                    intent.putExtra("GUANLIAN", "关联");
                    startActivity(intent);
                }
            });
            tv_queren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lazy creation keeps one popup for the life of this activity.
                    if (select_family_popu == null) {
                        select_family_popu = new select_family_popu(FamilyAssociationActivity2.this);
                    }
                    if (daft) {
                        select_family_popu.setText("关联");
                    } else {
                        select_family_popu.setText("录入");
                    }
                    // The callback captures the current row's bean, so the id linked is the one
                    // from the tapped row.
                    select_family_popu.setClick(new select_family_popu.Click() {
                        @Override
                        public void Cliick(String bean2) {
                            // An empty pick only shows a toast; an unknown pick does nothing.
                            if ("".equals(bean2)) {
                                ToastUtil.show("请选中关联人");
                            } else if ("父亲".equals(bean2)) {
                                relationship = "父亲";
                                ConfirmAssociation(bean.getId());
                            } else if ("母亲".equals(bean2)) {
                                relationship = "母亲";
                                ConfirmAssociation(bean.getId());
                            } else if ("配偶".equals(bean2)) {
                                relationship = "配偶";
                                ConfirmAssociation(bean.getId());
                            } else if ("儿女".equals(bean2)) {
                                relationship = "儿女";
                                ConfirmAssociation(bean.getId());
                            }
                        }
                    }, bean.getName(), bean.isParentFlag(), bean.isMotherFlag(), bean.getGender(),
                            gender
                    ).setPopupWindowFullScreen(false).showPopupWindow();

                }
            });
        }
    }
}
