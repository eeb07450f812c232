/*
 * Searches clan members by name and lets the user link the member passed in through the intent to
 * one of the results as father, mother, spouse or child. Each search is a paged GET whose JSON
 * rows fill the shared associations list behind a pull-to-refresh list. Tapping a row's confirm
 * view opens a relationship popup, which stores the choice in relationship. The chosen row is then
 * either linked at once or first put through a password check fetched from the server. A
 * successful link opens the family tree for the id the server returns and closes this screen.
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

@ContentView(R.layout.activity_family_association)
public class FamilyAssociationActivity extends BaseActivity {

    // 返回
    private ImageView iv_back;
    // 搜索
    private EditText mSerch_et;
    // 搜索按钮
    private TextView mSerch_tv;
    // listview
    private PullToRefreshListView mLv;
    // 关联数据
    private List<FamilySearchName> associations = new ArrayList<>();
    /**
     * Wraps the same associations list instance that serch clears and appends to before notifying,
     * so the list must be changed in place and never reassigned.
     */
    private AssociationAdapter associationAdapter;
    // 父亲母亲弹框
    private select_family_popu select_family_popu;
    // 成员id
    private String memberid = "";
    // 性别
    private String gender = "女";
    // 关联人
    public String relationship = "";
    // 页码
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: extras are read first, and intView must run before the three setup
        // calls because they all dereference the views it looks up; a missing gender extra
        // replaces the default with null.
        super.onCreate(savedInstanceState);
        memberid = getIntent().getStringExtra("memberId");
        gender = getIntent().getStringExtra("gender");
        intView();
        setOnCliick();
        intAdapter();
        initListener();
    }
    private void initListener() {
        // OnRefreshListener2 gives separate pull-down and pull-up callbacks, which here map to a
        // fresh first page and the next page.
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and passes true so the response replaces the list
                // instead of extending it.
                pageIndex = 1;
                serch(pageIndex, true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request; with the fixed page size of 9,
                // the second pull-up asks for page 3, rows 19 to 27, which are appended.
                pageIndex++;
                serch(pageIndex, false);
            }
        });
    }
    /**
     * listview适配器
     */
    private void intAdapter() {
        associationAdapter = new AssociationAdapter(this, R.layout.associations_iten, associations);
        mLv.setAdapter(associationAdapter);
    }

    /**
     * 点击事件
     */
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
                // The button checks for text itself, while serch repeats the check because refresh
                // gestures reach it without this guard.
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

    /**
     * 搜索
     */
    private void serch(int pageIndex, boolean b) {
        // Besides warning, an empty query must end the refresh animation, otherwise a pull gesture
        // would leave the header spinning with no request to finish it.
        if (mSerch_et.getText().toString().isEmpty()){
            ToastUtil.show("请输入搜索文字");
            if (mLv!=null){
                mLv.onRefreshComplete();
            }
            return;
        }
        RequestParams params = new RequestParams(Settings.SEARCH_BY_NAME);
        params.addParameter("customerId", BaseApplication.getCustomerId());
        params.addParameter("name", mSerch_et.getText().toString());
        params.addParameter("clanId", getClanId());
        params.addParameter("pageIndex", pageIndex);
        // Page size is fixed at 9; the pageIndex parameter shadows the field, so the value sent is
        // the one the caller passed.
        params.addParameter("pageSize", 9);
        // The progress dialog shown here is dismissed only in onFinished.
        loadProgress("搜索中......");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("数据：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 1 touches the list: the data string is parsed by fastjson into
                    // FamilySearchName rows, cleared first when b is true. State 0 shows a toast
                    // and any other state does nothing visible.
                    if (state == 1) {
                        String data = jsonObject.getString("data");
                        if (b) {
                            associations.clear();
                        }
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
                // In xUtils onFinished follows success, error and cancel alike, so the dialog and
                // refresh header are always released here.
                dismissProgress();
                if (mLv != null)
                mLv.onRefreshComplete();
            }
        });
    }

    private class AssociationAdapter extends CommonBaseAdapter<FamilySearchName> {


        public AssociationAdapter(Context context, int layoutId, List<FamilySearchName> mDatas) {
            super(context, layoutId, mDatas);
        }

        @Override
        public void convert(ViewHolder holder, FamilySearchName bean, int position) {
            // Binds one result row: a circular avatar with a fallback drawable, the name, the
            // father's name and the owner, plus the click handlers.
            LinearLayout ll = (LinearLayout) holder.getView(R.id.ll);
            ImageView iv = (ImageView) holder.getView(R.id.iv);
            Glide.with(BaseApplication.getContext()).load(bean.getPhoto()).apply(new RequestOptions()
                    .placeholder(R.drawable.family_avatar)
                    .error(R.drawable.family_avatar)
                    .centerCrop()
                    .circleCrop()
                    .dontAnimate()
            ).into(iv);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            tv_name.setText(bean.getName());
            TextView tv_father = (TextView) holder.getView(R.id.tv_father);
            tv_father.setText("父亲: " + bean.getParentName());
            TextView tv_Own = (TextView) holder.getView(R.id.tv_Own);
            tv_Own.setText("所属: " + bean.getDataEntryClerk());
            TextView tv_queren = (TextView) holder.getView(R.id.tv_queren);

            // 查看人物卡片
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the row is passed as an extra, the activity's gender is written into
                    // it, so the same list object carries that value afterwards; memberid is
                    // concatenated with an empty string so a null id is sent as the text null.
                    Intent intent = new Intent(FamilyAssociationActivity.this, CharacterCardActivity.class);
                    intent.putExtra("memberId", "" + memberid);
                    bean.setGender2(gender);
                    intent.putExtra("familysearchname", bean);
                    // The GUANLIAN extra marks that the card was opened from this linking screen.
                    intent.putExtra("GUANLIAN", "关联");
                    startActivity(intent);
                }
            });
            // 确认
            tv_queren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is created once and reused; setClick is called on every tap so the
                    // callback captures the tapped row's bean rather than an earlier one.
                    if (select_family_popu == null) {
                        select_family_popu = new select_family_popu(FamilyAssociationActivity.this);
                    }

                    select_family_popu.setClick(new select_family_popu.Click() {
                        @Override
                        public void Cliick(String str) {
                            // An empty choice only warns. Each of the four labels first stores
                            // relationship, which ConfirmAssociation reads to pick the type, and
                            // then links directly when the row has an empty founders value or
                            // checks the password through getpsd otherwise.
                            if ("".equals(str)) {
                                ToastUtil.show("请选中关联人");
                            } else if ("父亲".equals(str)) {
                                relationship = "父亲";
                                if ("".equals(bean.getFounders())) {
                                    ConfirmAssociation(bean.getId());
                                } else {
                                    getpsd(bean);
                                }

                            } else if ("母亲".equals(str)) {
                                relationship = "母亲";
                                if ("".equals(bean.getFounders())) {
                                    ConfirmAssociation(bean.getId());
                                } else {
                                    getpsd(bean);
                                }
                            } else if ("配偶".equals(str)) {
                                relationship = "配偶";
                                if ("".equals(bean.getFounders())) {
                                    ConfirmAssociation(bean.getId());
                                } else {
                                    getpsd(bean);
                                }
                            } else if ("儿女".equals(str)) {
                                relationship = "儿女";
                                if ("".equals(bean.getFounders())) {
                                    ConfirmAssociation(bean.getId());
                                } else {
                                    getpsd(bean);
                                }
                            }
                        }
                    },bean.getName(),bean.isParentFlag(),bean.isMotherFlag(),bean.getGender(),gender).setPopupWindowFullScreen(false).showPopupWindow();
                }
            });
        }


    }

    /**
     * 关联
     *
     * @param ID
     */
    public void ConfirmAssociation(long ID) {
        // Sends memberid as detailId and the chosen row's id as relevanceDetailId.
        loadProgress("关联中");
        RequestParams params = new RequestParams(Settings.ASSOCIATION);
        params.addParameter("detailId", memberid);
        params.addParameter("relevanceDetailId", "" + ID);
        // Maps the stored relationship to a type code: father 1, mother 2, spouse 3, children 4;
        // any other value sends no type parameter.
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
            public void onSuccess(String result) {
                LogUtils.d("数据：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // On state 1 the long in data becomes the memberId of the family tree screen,
                    // and finish removes this search screen from the back stack; on state 0 the
                    // server's msg is shown.
                    if (state == 1) {
                        // 成功
                        long data = jsonObject.getLong("data");
                        Intent intent = new Intent(FamilyAssociationActivity.this, FamilyTreeActivity.class);
                        intent.putExtra("memberId", data);
                        startActivity(intent);
                        finish();
                    } else if (state == 0) {
                        // 失败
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

    /**
     * 提示
     *
     * @param bean
     */
    public void showAlertDialog(FamilySearchName bean) {
        // Asks for confirmation before linking and then uses the same founders branch as the
        // popup: an empty value links directly, anything else goes through getpsd.
        new AlertDialog.Builder(this.mActivity)
                .setTitle("是否要" + bean.getParentName() + "关联")
                .setMessage("点击确认后，你将关联到" + bean.getName() + "下面，请再次确认。")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ("".equals(bean.getFounders())) {
                            ConfirmAssociation(bean.getId());
                        } else {
                            getpsd(bean);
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
     * 获取密码设置
     *
     * @param bean
     */
    private void getpsd(FamilySearchName bean) {
        // Looks up the settings of the customer named by the row's founders value within the
        // current clan; no progress dialog is shown for this request.
        RequestParams params = new RequestParams(Settings.ELECTRONIC_HANG);
        params.addParameter("customerId", bean.getFounders());
        params.addParameter("clanId", getClanId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("数据：" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 1) {
                        String data = object.getString("data");
                        Gjseeting fromJson = com.alibaba.fastjson.JSONObject.parseObject(data, Gjseeting.class);
                        // Links without asking when the password is an empty string or the
                        // password flag is false. A null password fails the first test, so the
                        // flag alone decides; only a set flag with a non-empty password opens the
                        // prompt.
                        if ("".equals(fromJson.getPassword()) || !fromJson.isIsSetPassword()) {
                            ConfirmAssociation(bean.getId());
                        } else {
                            alert_edit(fromJson, bean);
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

    /**
     * 密码输入弹框
     *
     * @param fromJson
     * @param bean
     */
    public void alert_edit(Gjseeting fromJson, FamilySearchName bean) {
        // The typed text is compared exactly with the password already received in the settings
        // object, so no further request is made before linking. The message shows the contact
        // phone from the same object. A mismatch only shows a toast, and the dialog still closes,
        // so the user must tap confirm again to retry.
        final EditText et = new EditText(FamilyAssociationActivity.this);
        new AlertDialog.Builder(FamilyAssociationActivity.this).setTitle("请输入密码")
                .setMessage("忘记密码拨打电话:" + fromJson.getMobilePhone())
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (et.getText().toString().equals(fromJson.getPassword())) {
                            ConfirmAssociation(bean.getId());
                        } else {
                            ToastUtil.show("密码输入错误");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
