/*
 * Searches family genealogies by clan name, lists the results, and leads into editing a chosen
 * genealogy once its password has been checked. bindViews must run before intAdapter and
 * intEntent, because both use the views it looks up. genealogyManagement backs the list view: it
 * is first filled from the locally saved entries and later replaced by search results. Tapping a
 * row opens a password dialog; enter checks the password with the server, then isFirst and
 * storeSearched run. isFirst asks whether the user already has a member id and opens
 * PassSpectrumActivity. storeSearched keeps the genealogy and its password in ListDataSave under
 * "REGENEALOGY1", so the password is filled in on later visits.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.AgentEntryAdapter;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.ReGenealogy;
import com.xc.app.five_eight_four.ui.entity.ReGenealogyDateBean;
import com.xc.app.five_eight_four.ui.widget.AgentEntry;
import com.xc.app.five_eight_four.ui.widget.selectcity.EditTextWithDel;
import com.xc.app.five_eight_four.util.ListDataSave;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RepairSpectrumActivity extends BaseActivity {
    private EditTextWithDel mAgent_entry_et;
    private Button mAgent_entry_bt;
    private PullToRefreshListView mAgent_entry_gr;
    private AgentEntryAdapter mAdapter;
    //自定义adapter实现listView
    private RepairSpectrumAdapter genealogyManagementAdapter;
    private List<AgentEntry> agentEntries = new ArrayList<>();
    /**
     * Reset to 1 on pull-down and incremented on pull-up, then handed to intDatas; bindViews sets
     * the list mode to DISABLED, so these gestures only fire if that mode is changed.
     */
    private int pageIndex = 1;
    /**
     * Intent extra key that carries the genealogy name to PassSpectrumActivity.
     */
    public static final String SPECTRUMNAME = "SPECTRUMNAME";
    /**
     * Persistent store for genealogies whose password the server accepted, read and written under
     * the key "REGENEALOGY1".
     */
    ListDataSave regenealogy;//搜索成功后添加到列表保存
    //我的谱库列表
    List<ReGenealogyDateBean> regenealogy1 = new ArrayList<>();
    private TextView tv_sc;
    /**
     * List handed to the adapter; the code changes it in place with clear/addAll and then calls
     * notifyDataSetChanged.
     */
    List<ReGenealogyDateBean> genealogyManagement = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_repair_spectrum);

        initActionBar("修谱");

        bindViews();
        intAdapter();
        intEntent();
    }

    /**
     * Attaches the adapter, then loads the saved entries so they show before any search; the
     * clear-history label tv_sc is visible only when at least one entry was loaded. If any step
     * throws, the exception is swallowed and the list keeps whatever was added so far.
     */
    private void intAdapter() {
        genealogyManagementAdapter = new RepairSpectrumAdapter(this, R.layout.genealogy_management, genealogyManagement);
        mAgent_entry_gr.setAdapter(genealogyManagementAdapter);
        genealogyManagementAdapter.notifyDataSetChanged();
        try {
            regenealogy = new ListDataSave(this, "REGENEALOGY");
            regenealogy1 = regenealogy.getDataList("REGENEALOGY1", ReGenealogyDateBean[].class);
            LogUtils.d("已经搜索过的数量：" + regenealogy1.size());
            if (regenealogy1.size() > 0) {
                genealogyManagement.addAll(regenealogy1);
                tv_sc.setVisibility(View.VISIBLE);
            } else {
                tv_sc.setVisibility(View.GONE);
            }
            genealogyManagementAdapter.notifyDataSetChanged();

        } catch (Exception e) {

        }

    }

    private void intEntent() {
        mAgent_entry_gr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over at page 1 with the current keyword.
                agentEntries.clear();
                pageIndex = 1;
                intDatas(pageIndex, mAgent_entry_et.getText().toString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                intDatas(pageIndex, mAgent_entry_et.getText().toString());
            }
        });

        mAgent_entry_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAgent_entry_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty keyword is rejected with a toast; a search always starts at page 1.
                if (mAgent_entry_et.getText().toString().isEmpty()) {
                    ToastUtil.show("请输入关键字");
                } else {
                    agentEntries.clear();
                    intDatas(1, mAgent_entry_et.getText().toString());
                }
            }
        });
        // Clears the shown list, including any search results, and saves an empty list over the
        // stored history.
        tv_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    genealogyManagement.clear();
                    // Copying and then clearing yields an empty list; assigning it to regenealogy1
                    // makes retrnPass return "" and lets storeSearched save every id again.
                    List<ReGenealogyDateBean> bean = new ArrayList<>(regenealogy1);
                    bean.clear();
                    regenealogy.setDataList("REGENEALOGY1", bean);
                    regenealogy1 = bean;
                    genealogyManagementAdapter.notifyDataSetChanged();
                    tv_sc.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * GETs the genealogy query with the keyword as clanName. A state of "1" replaces the shown
     * list with the returned entries; any other state shows a not-found toast and leaves the list
     * as it was. A parse failure, or a missing state, throws inside the try block and is only
     * printed.
     */
    private void intDatas(int pageIndex, String str) {
        RequestParams params = new RequestParams(Settings.QUERY_GENEALOGY);
        params.addParameter("clanName", str);
        // Lets xUtils reuse a cached response up to 6,000,000 ms (100 minutes) old for the same
        // request.
        params.setCacheMaxAge(6000000L);
        LogUtils.d("url：" + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtils.d("数据：" + result);
                LogUtils.d("返回数据" + result);
                try {
                    ReGenealogy rep = JSON.parseObject(result, ReGenealogy.class);
                    if (rep.getState().equals("1")) {
                        genealogyManagement.clear();
                        genealogyManagement.addAll(rep.getDate());
                        genealogyManagementAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showLong("没有该族谱");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("请求服务器失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so any progress dialog is always closed.
                dismissProgress();
            }
        });
    }

    /**
     * Binds one genealogy per row: name, organizer and type. A spectrumType of 1 shows "线下"; every
     * other value shows "线上".
     */
    public class RepairSpectrumAdapter extends CommonBaseAdapter<ReGenealogyDateBean> {

        public RepairSpectrumAdapter(Context context, int layoutId, List<ReGenealogyDateBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final ReGenealogyDateBean t, final int position) {
            TextView batch = (TextView) holder.getView(R.id.tv_pm);
            batch.setText(t.getSpectrumName());

            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            tv_name.setText("主办人：" + t.getName());
            TextView tv_line = (TextView) holder.getView(R.id.tv_line);
            tv_line.setText("类型：" + ((t.getSpectrumType() == 1) ? "线下" : "线上"));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The int id is turned into a string for the request; retrnPass fills in
                        // the saved password, or "" when this genealogy has not been entered
                        // before.
                        showDisableGenealogy(t.getId() + "", t.getSpectrumName(), t, retrnPass(t.getId()));
                    } catch (Exception e) {

                    }
                }
            });

        }
    }

    /**
     * Linear scan of the saved entries that returns the pas of the first one whose id matches.
     * Example: saved ids [3, 7] and i = 7 return the second entry's password; i = 5 returns "".
     */
    public String retrnPass(int i) {
        for (int j = 0; j < regenealogy1.size(); j++) {
            if (regenealogy1.get(j).getId() == i) {
                return regenealogy1.get(j).getPas();
            }
        }
        return "";
    }

    /**
     * Counts saved entries with the same id and appends t only when that count is 0, so each id is
     * stored at most once. An id that is already saved keeps the password it was first stored
     * with.
     */
    private void storeSearched(String pass, ReGenealogyDateBean t) {
        int count = 0;
        for (int i = 0; i < regenealogy1.size(); i++) {
            if (regenealogy1.get(i).getId() == t.getId()) {
                count++;
            }

        }
        if (count == 0) {
            // This sets pas on the same object the adapter shows, so the row's bean also carries
            // the password.
            t.setPas(pass);
            // Builds a new list instead of changing regenealogy1, saves it, and only then swaps
            // the field, so memory and storage hold the same entries.
            List<ReGenealogyDateBean> temp = new ArrayList<>(regenealogy1);
            temp.add(t);
            regenealogy.setDataList("REGENEALOGY1", temp);
            regenealogy1 = temp;
        }
    }

    /**
     * 实例化组件
     */
    private void bindViews() {
        mAgent_entry_et = (EditTextWithDel) findViewById(R.id.agent_entry_et);
        mAgent_entry_bt = (Button) findViewById(R.id.agent_entry_bt);
        mAgent_entry_gr = (PullToRefreshListView) findViewById(R.id.agent_entry_gr);
        tv_sc = (TextView) findViewById(R.id.tv_sc);
        // Turns off the pull gestures, so the refresh listener registered in intEntent stays idle.
        mAgent_entry_gr.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Shows a password dialog with the known password filled in. The OK button sends whatever is
     * in the field when pressed, so an edited password replaces the prefilled one.
     */
    public void showDisableGenealogy(final String id, final String name, final ReGenealogyDateBean t, final String pass) {
        final View v = View.inflate(this, R.layout.et_rep, null);
        final EditText et = (EditText) v.findViewById(R.id.et);
        et.setText(pass);
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setView(v)
                .setMessage("请输入族谱密码")
                .setCancelable(true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enter(id, et.getText().toString(), name, t);
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Shows progress and GETs the enter check with passWord and clanId. State "2" means a wrong
     * password and shows a toast. State "1" starts the membership check and saves the entry, so a
     * password is stored only after the server accepts it. Any other state does nothing.
     */
    private void enter(final String id, final String pass, final String name, final ReGenealogyDateBean t) {
        loadProgress("正在验证密码....");
        RequestParams params = new RequestParams(Settings.ENTER_GENEALOGY);
        params.addParameter("passWord", pass);
        params.addParameter("clanId", id);

        LogUtils.d("参数：clanId=" + id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("返回数据" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String state = json.getString("state");
                    if ("2".equals(state)) {
                        ToastUtils.showLong("密码错误");
                    } else if ("1".equals(state)) {
                        // isFirst only queues its request, so storeSearched runs right away,
                        // before the membership answer arrives.
                        isFirst(id, name);
                        storeSearched(pass, t);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("请求服务器失败");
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
     * GETs whether the current user has a member id in this genealogy. State 1 passes the member
     * id from "date" with isFrist true; state -1 passes an empty member id with isFrist false.
     * Both open PassSpectrumActivity with the genealogy id and name. State 0 shows a failure
     * toast; any other value does nothing.
     */
    private void isFirst(final String id, final String name) {
        RequestParams params = new RequestParams(Settings.IS_FIRST);
        params.addParameter("userId", BaseApplication.getCustomerId());
        params.addParameter("clanId", id);
        LogUtils.d("参数：" + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("返回数据" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    //state：1 时 date 为成员id，-1 无成员id，0 失败
                    int state = json.getInt("state");
                    if (state == 1) {
                        // "date" is read as a long and sent on as a string extra.
                        long responseID = json.getLong("date");
                        Intent intent = new Intent(RepairSpectrumActivity.this, PassSpectrumActivity.class);
                        intent.putExtra("memberId", responseID + "");
                        intent.putExtra("genealogyId", id + "");
                        intent.putExtra("isFrist", true);
                        intent.putExtra(SPECTRUMNAME, name);
                        RepairSpectrumActivity.this.startActivity(intent);
                    } else if (state == -1) {
                        Intent intent = new Intent(RepairSpectrumActivity.this, PassSpectrumActivity.class);
                        intent.putExtra("memberId", "");
                        intent.putExtra("genealogyId", id + "");
                        intent.putExtra("isFrist", false);
                        intent.putExtra(SPECTRUMNAME, name);
                        RepairSpectrumActivity.this.startActivity(intent);
                    } else if (state == 0) {
                        ToastUtil.show("请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("请求服务器失败");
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

}
