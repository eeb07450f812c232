/*
 * Shows a partner screen with a pie chart, two switchable lists of genealogy records and
 * subordinate agents, and one action button whose label sets its mode. onCreate binds the views,
 * fills the chart with fixed entries, attaches adapters to the shared lists and wires the
 * listeners. Each onResume then posts the account id to the proxy list endpoint and refills the
 * three lists in place. The two tab rows call setListOrTable and rewrite the button label, and the
 * button handler reads that label back to pick an add-agent or apply-genealogy action.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.Apphome;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 合作方平台
 */

public class PartnerPlatformActivity extends BaseActivity {

    private PieChart mPie_chart;
    private SmartRefreshLayout mSmartrefreshlayout;
    private LinearLayout mLl_zpgl;
    private ListView mRc_zpgl;
    private LinearLayout mLl_xjgl;
    private ListView mRc_xjgl;
    private TextView mTv_zugl;
    private View mV_zugl;
    private TextView mTv_xjgl;
    private View mV_xjgl;
    /**
     * Tab rows: ll1 selects the genealogy list and ll2 selects the subordinate-agent list; each
     * click also relabels bt_sqzp.
     */
    private LinearLayout ll1;
    private LinearLayout ll2;
    /**
     * Its visible text is the mode flag that the click handlers in intEnten and lsitAdapter
     * compare against, so renaming a label in one place means renaming it everywhere.
     */
    private Button bt_sqzp;

    /**
     * Intent extra key under which the online/offline label of a genealogy is passed to
     * FamilyTreeDetailActivity.
     */
    public static String TPYE="TPYE";

    /**
     * Chart entries, filled only once by setPieChart.
     */
    List<PieEntry> yVals = new ArrayList<>();
    /**
     * These list objects are handed to the adapters by reference, so intData must mutate them in
     * place rather than replace them, or the lists on screen would stop updating.
     */
    List<Apphome.ClanDateBean> genealogyManagement = new ArrayList<>();
    List<Apphome.AgentDateBean> subordinateAgent = new ArrayList<>();
    List<Apphome.AgentInfoBean> agentInfoBeans = new ArrayList<>();

    /**
     * Intent extra key that tells ApplyForChangesActivity which kind of application to open.
     */
    public static final String STYLE = "STYLE";

    private GenealogyManagementAdapter genealogyManagementAdapter;
    private SubordinateAgentAdapter subordinateAgentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up any view.
        setContentView(R.layout.activity_partner_platform);

        initActionBar("合作方平台");
        // bindViews must run first because the three following calls read the view fields it
        // assigns; the adapters are created here, before onResume triggers the first data request.
        bindViews();
        setPieChart();
        setRcOrSfl();
        intEnten();
    }

    /**
     * 切换显示列表或者表格
     */
    public void setListOrTable(String type) {
        // Only the exact string "1" selects the genealogy tab; any other value, null included,
        // falls to the subordinate-agent branch.
        if ("1".equals(type)) {
            // The active tab gets blue text and a blue underline view, the other gets black text
            // and a white underline, and only its content block stays visible.
            mTv_zugl.setTextColor(getResources().getColor(R.color.baseBlue));
            mV_zugl.setBackground(getResources().getDrawable(R.color.baseBlue));

            mTv_xjgl.setTextColor(getResources().getColor(R.color.black));
            mV_xjgl.setBackground(getResources().getDrawable(R.color.white));

            mLl_zpgl.setVisibility(View.VISIBLE);
            mLl_xjgl.setVisibility(View.GONE);
        } else {
            mTv_xjgl.setTextColor(getResources().getColor(R.color.baseBlue));
            mV_xjgl.setBackground(getResources().getDrawable(R.color.baseBlue));

            mTv_zugl.setTextColor(getResources().getColor(R.color.black));
            mV_zugl.setBackground(getResources().getDrawable(R.color.white));

            mLl_xjgl.setVisibility(View.VISIBLE);
            mLl_zpgl.setVisibility(View.GONE);
        }
    }


    private void intEnten() {

        // Tapping a tab both switches the visible list and rewrites the button label, which is
        // what later changes the button's behaviour.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListOrTable("1");
                bt_sqzp.setText("申请新族谱");
            }
        });

        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListOrTable("2");
                bt_sqzp.setText("添加下级代理");
            }
        });
        // Both callbacks are empty, and refresh and load-more are disabled in bindViews and
        // setRcOrSfl, so these gestures do nothing.
        mSmartrefreshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });

        bt_sqzp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two label checks below exclude each other because the text is not changed
                // between them; any other label does nothing.
                if (bt_sqzp.getText().toString().equals("添加下级代理")) {
                    // Two or more agent regions: the user picks one from a dialog, and the
                    // dialog's item click launches ModifyProxyActivity for that region.
                    if (agentInfoBeans.size() > 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PartnerPlatformActivity.this);
                        View inflate = View.inflate(PartnerPlatformActivity.this, R.layout.bt_sqzp, null);
                        ListView lv = inflate.findViewById(R.id.lv);
                        // This is the same list object as the field, so the dialog shows whatever
                        // intData last loaded.
                        List<Apphome.AgentInfoBean> agentInfo = agentInfoBeans;
                        lsitAdapter lsitAdapter = new lsitAdapter(PartnerPlatformActivity.this, R.layout.partn_iten, agentInfo);
                        lv.setAdapter(lsitAdapter);
                        builder.setView(inflate);
                        builder.setTitle("选择已有代理地区");
                        builder.setCancelable(true);
                        // Kept in the field so lsitAdapter's item click can dismiss this dialog.
                        alertDialog = builder.create();
                        alertDialog.show();
                        lsitAdapter.notifyDataSetChanged();

                    } else if (!agentInfoBeans.isEmpty()) {
                        Intent intent = new Intent(PartnerPlatformActivity.this, ModifyProxyActivity.class);
                        intent.putExtra("PROXY", "2");
                        // Concatenating with "" passes the id as a String extra whatever its
                        // numeric type.
                        intent.putExtra("agentId", "" + agentInfoBeans.get(0).getAgentId());
                        startActivity(intent);
                    }
                }

                if (bt_sqzp.getText().toString().equals("申请新族谱")) {
                    // Same dialog flow as above; here the item click leads to
                    // ApplyForChangesActivity.
                    if (agentInfoBeans.size() > 1) { //大于1的 显示对话框
                        AlertDialog.Builder builder = new AlertDialog.Builder(PartnerPlatformActivity.this);
                        View inflate = View.inflate(PartnerPlatformActivity.this, R.layout.bt_sqzp, null);
                        ListView lv = inflate.findViewById(R.id.lv);
                        List<Apphome.AgentInfoBean> agentInfo = agentInfoBeans;
                        lsitAdapter lsitAdapter = new lsitAdapter(PartnerPlatformActivity.this, R.layout.partn_iten, agentInfo);
                        lv.setAdapter(lsitAdapter);
                        builder.setView(inflate);
                        builder.setTitle("选择已有代理地区");
                        builder.setCancelable(true);
                        alertDialog = builder.create();
                        alertDialog.show();
                        lsitAdapter.notifyDataSetChanged();

                    } else if (agentInfoBeans.size() == 1) { //等于1  直接进入申请修改页面
                        // A single region skips the dialog, for example one entry with agentId 7
                        // sends the extra "7".
                        Intent intent = new Intent(PartnerPlatformActivity.this, ApplyForChangesActivity.class);
                        intent.putExtra(STYLE, "申请族谱");
                        intent.putExtra("agentId", "" + agentInfoBeans.get(0).getAgentId());
                        startActivity(intent);
                    } else {
                        // No regions loaded: only a toast is shown and no screen is opened.
                        ToastUtils.showLong("返回上一个页面，刷新数据");
                    }

                }

            }
        });
    }

    /**
     * Shows a progress indicator, then posts the request asynchronously; onFinished hides the
     * indicator once the request ends.
     */
    private void disableGenealogy() {
        loadProgress("正在停用族谱");
        RequestParams params = new RequestParams("");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged and printed; the user sees no message.
                LogUtils.d("错误原因:" + ex.getMessage());
                ex.printStackTrace();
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

    @Override
    protected void onResume() {
        // Reloading on every resume lets the lists reflect changes made in the screens this
        // activity opens.
        super.onResume();
        intData();
    }

    /**
     * Posts the current user's id and, on a state of "1", replaces all three lists with the
     * response's clan, agent and agent-info arrays.
     */
    private void intData() {
        loadProgress("正在请求数据");
        RequestParams params = new RequestParams(Settings.PROXY_LIST);
        params.addParameter("accountId", DBUtils.getInstance().getUserId());
        LogUtils.d("请求url" + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("返回数据" + result);
                try {
                    // Any exception here, such as malformed JSON or a null state, is caught below
                    // and only printed, so the lists keep their previous content.
                    Apphome apphome = JSON.parseObject(result, Apphome.class);
                    if (apphome.getState().equals("1")) {
                        // Clearing before addAll stops each resume from appending duplicates of
                        // the same records.
                        genealogyManagement.clear();
                        subordinateAgent.clear();
                        agentInfoBeans.clear();
                        genealogyManagement.addAll(apphome.getClanDate());
                        subordinateAgent.addAll(apphome.getAgentDate());
                        agentInfoBeans.addAll(apphome.getAgentInfo());
                        // Only the two on-screen adapters are notified; the dialog adapter is
                        // built fresh from agentInfoBeans each time the button is clicked.
                        genealogyManagementAdapter.notifyDataSetChanged();
                        subordinateAgentAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showLong("请求失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("错误原因:" + ex.getMessage());
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Hides the progress shown at the start of intData after success, error or cancel
                // alike.
                dismissProgress();
            }
        });
    }

    private void setRcOrSfl() {
        // Header and footer are attached, but both gestures stay disabled.
        mSmartrefreshlayout.setEnableRefresh(false);
        mSmartrefreshlayout.setEnableLoadMore(false);
        mSmartrefreshlayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartrefreshlayout.setRefreshFooter(new ClassicsFooter(this));

        // Each adapter wraps the field list directly, so later in-place changes plus
        // notifyDataSetChanged refresh the rows.
        genealogyManagementAdapter = new GenealogyManagementAdapter(this, R.layout.genealogy_management, genealogyManagement);
        mRc_zpgl.setAdapter(genealogyManagementAdapter);
        subordinateAgentAdapter = new SubordinateAgentAdapter(this, R.layout.subordinate_agent, subordinateAgent);
        mRc_xjgl.setAdapter(subordinateAgentAdapter);
    }

    /**
     * Builds the chart once from hard-coded values; nothing refreshes it later.
     */
    private void setPieChart() {

        //模拟数据
        yVals.add(new PieEntry(71.3f, "上月推广营收"));
        // All three entries share the value 71.3, so each slice takes 71.3 / 213.9, about 33.3% of
        // the circle.
        yVals.add(new PieEntry(71.3f, "上月族谱营收"));
        yVals.add(new PieEntry(71.3f, "上月会员营收"));
        //颜色
        List<Integer> colors = new ArrayList<>();
        // Colors are applied to the entries in the same order: the first color goes to the first
        // entry, and so on.
        colors.add(Color.parseColor("#4A92FC"));
        colors.add(Color.parseColor("#ee6e55"));
        colors.add(Color.parseColor("#ff0000"));

        // The empty label gives the data set no legend title.
        PieDataSet pieDataSet = new PieDataSet(yVals, "");
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        mPie_chart.setCenterText("上月营收饼状图");

        mPie_chart.setData(pieData);
    }

    /**
     * Looks up every view used elsewhere; a wrong id would leave a null field and crash the first
     * call that uses it.
     */
    private void bindViews() {
        mPie_chart = (PieChart) findViewById(R.id.pie_chart);
        mSmartrefreshlayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        mSmartrefreshlayout.setEnableLoadMore(false);
        mSmartrefreshlayout.setEnableRefresh(false);
        mLl_zpgl = (LinearLayout) findViewById(R.id.ll_zpgl);
        mRc_zpgl = findViewById(R.id.rc_zpgl);
        mLl_xjgl = (LinearLayout) findViewById(R.id.ll_xjgl);
        mRc_xjgl = findViewById(R.id.rc_xjgl);
        mTv_zugl = (TextView) findViewById(R.id.tv_zugl);
        mV_zugl = (View) findViewById(R.id.v_zugl);
        mTv_xjgl = (TextView) findViewById(R.id.tv_xjgl);
        mV_xjgl = (View) findViewById(R.id.v_xjgl);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        bt_sqzp = findViewById(R.id.bt_sqzp);

    }

    /**
     * Dialog opened by the action button; set on each multi-region click and read by lsitAdapter
     * to close it.
     */
    private AlertDialog alertDialog;

    //族谱管理的适配器
    public class GenealogyManagementAdapter extends CommonBaseAdapter<Apphome.ClanDateBean> {
        public GenealogyManagementAdapter(Context context, int layoutId, List<Apphome.ClanDateBean> mDatas) {
            super(context, layoutId, mDatas);
        }

        /**
         * Fills one genealogy row: name, organiser, and type, where a spectrumType of 1 shows the
         * offline label and any other value shows the online label. The click listener is set
         * again on every bind, so a recycled row always opens the bean it currently shows, passing
         * its type label, clan spectrum id and agent id as String extras.
         */
        @Override
        public void convert(ViewHolder holder, final Apphome.ClanDateBean bean, int position) {
            ((TextView) holder.getView(R.id.tv_pm)).setText(bean.getSpectrumName());
            ((TextView) holder.getView(R.id.tv_name)).setText("主办人：" + bean.getName());
            ((TextView) holder.getView(R.id.tv_line)).setText("类型：" + (bean.getSpectrumType() == 1 ? "线下" : "线上"));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PartnerPlatformActivity.this, FamilyTreeDetailActivity.class);
                    intent.putExtra(PartnerPlatformActivity.TPYE, (bean.getSpectrumType() == 1 ? "线下" : "线上"));
                    intent.putExtra("clanSpectrumId", "" + bean.getId());
                    intent.putExtra("agentId", "" + bean.getAgentId());
                    startActivity(intent);
                }
            });
        }
    }

    //下级代理的适配器
    public class SubordinateAgentAdapter extends CommonBaseAdapter<Apphome.AgentDateBean> {
        public SubordinateAgentAdapter(Context context, int layoutId, List<Apphome.AgentDateBean> mDatas) {
            super(context, layoutId, mDatas);
        }

        /**
         * Fills one subordinate-agent row with the agent's name and phone. Its click opens
         * SubordinateDetailsActivity, sending the bean's id as agentId, its clan role id under the
         * clanSpectrumId key, and its account id, all as Strings.
         */
        @Override
        public void convert(ViewHolder holder, final Apphome.AgentDateBean bean, int position) {
            ((TextView) holder.getView(R.id.tv_dlr)).setText(bean.getAgentName());
            ((TextView) holder.getView(R.id.tv_phoe)).setText("主办人电话:" + bean.getPhone());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PartnerPlatformActivity.this,SubordinateDetailsActivity.class);
                    intent.putExtra("agentId", "" + bean.getId());
                    intent.putExtra("clanSpectrumId", "" + bean.getClanRoleId());
                    intent.putExtra("accountId", "" + bean.getAccountId());
                    startActivity(intent);
                }
            });
        }
    }

    //申请按钮点击 弹出对话框的适配器
    public class lsitAdapter extends CommonBaseAdapter<Apphome.AgentInfoBean> {

        public lsitAdapter(Context context, int layoutId, List<Apphome.AgentInfoBean> mDatas) {
            super(context, layoutId, mDatas);
        }

        /**
         * Shows one agent region's address in the selection dialog; the listener sits on the text
         * view, so taps outside the text do nothing.
         */
        @Override
        public void convert(ViewHolder holder, final Apphome.AgentInfoBean bean, int position) {
            ((TextView) holder.getView(R.id.tv)).setText(bean.getAgentAddress());
            ((TextView) holder.getView(R.id.tv)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before leaving the screen so it is not still open on
                    // return.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    //添加下级
                    if (bt_sqzp.getText().toString().equals("添加下级代理")) {
                        // Same target and extras as the single-region add-agent path, but using
                        // the region the user tapped.
                        Intent intent = new Intent(PartnerPlatformActivity.this, ModifyProxyActivity.class);
                        intent.putExtra("PROXY", "2");
                        intent.putExtra("agentId", "" + bean.getAgentId());
                        startActivity(intent);
                    }
                    //申请修改
                    if (bt_sqzp.getText().toString().equals("申请新族谱")) {
                        // Same as the single-region genealogy application, using the tapped
                        // region's agent id.
                        Intent intent = new Intent(PartnerPlatformActivity.this, ApplyForChangesActivity.class);
                        intent.putExtra(STYLE, "申请族谱");
                        intent.putExtra("agentId", "" + bean.getAgentId());
                        startActivity(intent);
                    }

                }
            });
        }
    }

}
