/*
 * Shows one subordinate agent's details and lets the user file a request to disable that agent.
 * onCreate reads agentId, clanSpectrumId and accountId from the launching Intent, binds the views,
 * draws a fixed three-slice pie chart, attaches the list adapter and then loads data, so the
 * adapter exists before any response arrives. intData posts agentId, fills the agent's address,
 * name and phone, and replaces the contents of the genealogyManagement list that
 * GenealogyManagementAdapter shows. The stop button opens a dialog whose non-empty reason
 * disableZh posts together with all three ids; a state of "1" closes the screen.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.FamilyTreeDetail;
import com.xc.app.five_eight_four.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Summary       下级代理详情
 */

public class SubordinateDetailsActivity extends BaseActivity {

    /**
     * Holds the pie entries; setPieChart appends to it without clearing, so it must run only once
     * per instance or the slices would double.
     */
    List<PieEntry> yVals = new ArrayList<>();//饼形图的数据


    private PieChart mPie_chart;
    private TextView mTv_agency_area;
    private TextView mTv_name;
    private TextView mTv_phoe;
    private MyListView mPv;
    private TextView mTv_xgcs;
    private Button mBt_ty;

    /**
     * Backing list shared with genealogyManagementAdapter; it is changed in place rather than
     * replaced so the adapter keeps reading the same instance.
     */
    List<FamilyTreeDetail.ClanDateBean> genealogyManagement = new ArrayList<>();
    public static     final String PROXY= "PROXY";
    private GenealogyManagementAdapter genealogyManagementAdapter;

    /**
     * Overwritten from Intent extras in onCreate; getStringExtra returns null when an extra is
     * absent, so these can become null despite the empty defaults.
     */
    private     String agentId="";
    private     String clanSpectrumId="";
    private     String accountId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subordinate_details);
        initActionBar("下级代理详情");
        agentId = getIntent().getStringExtra("agentId");
        clanSpectrumId= getIntent().getStringExtra("clanSpectrumId");
        accountId= getIntent().getStringExtra("accountId");


        // Order matters: bindViews must run before anything touches the views, and setRcOrSfl must
        // create the adapter before intData's callback calls notifyDataSetChanged on it.
        bindViews();
        setPieChart();
        setRcOrSfl();//设置适配器或sf
        intEnten();//点击事件
        intData();


    }

    private void intData() {
        loadProgress("正在请求数据");
        RequestParams params=new RequestParams(Settings.AGENT_DETAILS);
        params.addParameter("agentId",agentId);
      LogUtils.d("url:"+  params.toString());
        // xUtils calls onFinished after success, error or cancellation, so the progress started
        // above is dismissed however the request ends.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("返回数据"+result);

                try {
                    FamilyTreeDetail ftd=  JSON.parseObject(result, FamilyTreeDetail.class);
                    // State "1" marks success; any exception while parsing or binding, including a
                    // missing state field, lands in the catch below and is only printed.
                    if (ftd.getState().equals("1")){
                        // Clear then addAll replaces the contents in place, so a repeated load
                        // shows each bean once instead of appending duplicates.
                        genealogyManagement.clear();
                        genealogyManagement.addAll(ftd.getClanDate());
                        genealogyManagementAdapter.notifyDataSetChanged();
                        setView(ftd);
                    }else {
                        ToastUtils.showLong("请求失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("错误原因:"+ex.getMessage());
                ex.printStackTrace();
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
     * Calls getAgentDate() without a null check; this method is only reached after a state of "1".
     */
    private void setView(FamilyTreeDetail ftd) {

        mTv_agency_area.setText(ftd.getAgentDate().getAgentAddress());
        mTv_name.setText(ftd.getAgentDate().getAgentName());
        mTv_phoe.setText(ftd.getAgentDate().getPhone());
    }



    private void intEnten() {
        mTv_xgcs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showLong("该功能未开通");
            }
        });
        mBt_ty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisableGenealogy();
            }
        });
    }

    /**
     * Builds the stop-agent dialog from the disable_the_genealogy layout, whose et field holds the
     * reason the user types.
     */
    public void showDisableGenealogy(){
        final View view = View.inflate(this, R.layout.disable_the_genealogy, null);
        final EditText editText=view.findViewById(R.id.et);
        AlertDialog dialog= new AlertDialog.Builder(this)
                .setView(view)
                .setMessage("是否停用该代理")
                .setCancelable(true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // AlertDialog closes after a positive-button click, so an empty reason only
                    // shows a toast and the dialog is already gone; the user has to tap the stop
                    // button again.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editText.getText().toString().isEmpty()){
                            ToastUtils.showLong("填入申请停用理由");
                        }else {
                            disableZh(editText.getText().toString());
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Posts the disable request with the three Intent ids and the reason; a state of "1" means the
     * request was accepted for review and the screen closes, any other state only toasts.
     */
    public void disableZh(String reason){
        loadProgress("正在请求");
        RequestParams params=new RequestParams(Settings.DISABLE_PROXY);
        params.addParameter("clanSpectrumId",clanSpectrumId);
        params.addParameter("agentId",agentId);
        params.addParameter("accountId",accountId);
        params.addParameter("clanReasons",reason);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("返回数据"+result);
                try {
                    JSONObject object = new JSONObject(result);
                    if ("1".equals(object.getString("state"))){
                        ToastUtils.showLong("申请成功,待审核");
                        finish();
                    }else {
                        ToastUtils.showLong("申请失败");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("错误原因:"+ex.getMessage());
                ToastUtils.showLong("申请失败");
                ToastUtils.showLong("服务器失败");
                ex.printStackTrace();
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

    private void setRcOrSfl() {

        // Each row uses the genealogy_management layout and reads from genealogyManagement, which
        // stays empty until intData fills it.
        genealogyManagementAdapter = new GenealogyManagementAdapter(this, R.layout.genealogy_management,
                genealogyManagement);
        mPv.setAdapter(genealogyManagementAdapter);

    }


    private void setPieChart() {
        // Three equal values of 71.3 give each slice a third of the circle (71.3 of a 213.9
        // total).
        yVals.add(new PieEntry((float) 71.3, "上月推广营收总额"));
        yVals.add(new PieEntry((float) 71.3, "上月族谱营收总额"));
        yVals.add(new PieEntry((float) 71.3, "上月会员营收总额"));


        // Colors are applied by index, so the first, second and third colors pair with the entries
        // in the order they were added.
        List<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#4A92FC"));
        colors.add(Color.parseColor("#ee6e55"));
        colors.add(Color.parseColor("#ff0000"));
        PieDataSet pieDataSet = new PieDataSet(yVals, "");
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);

        mPie_chart.setCenterText("上月营收饼状图");
        mPie_chart.setData(pieData);
    }

    private void bindViews() {
        mPie_chart = (PieChart) findViewById(R.id.pie_chart);
        mTv_agency_area = (TextView) findViewById(R.id.tv_agency_area);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_phoe = (TextView) findViewById(R.id.tv_phoe);
        mPv = (MyListView) findViewById(R.id.Pv);
        mTv_xgcs = (TextView) findViewById(R.id.tv_xgcs);
        mBt_ty = (Button) findViewById(R.id.bt_ty);

    }


    /**
     * Inner class created with the activity as context; convert fills one row per ClanDateBean.
     */
    public class GenealogyManagementAdapter extends CommonBaseAdapter<FamilyTreeDetail.ClanDateBean> {
        public GenealogyManagementAdapter(Context context, int layoutId, List<FamilyTreeDetail.ClanDateBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, FamilyTreeDetail.ClanDateBean t, int position) {
            // The tv_pm view receives the spectrum name and the tv_name view the organizer line,
            // whatever the local variable names say.
            TextView  tv_name =(TextView) holder.getView(R.id.tv_pm);
            TextView tv_line = (TextView) holder.getView(R.id.tv_line);
            TextView tv_status = (TextView) holder.getView(R.id.tv_name);

            tv_name.setText(t.getSpectrumName());
            tv_status.setText("主办人："+t.getName());
            // Type 1 shows as offline (线下); every other value, including 0 or unknown codes, shows
            // as online (线上).
            tv_line.setText("类型："+(t.getSpectrumType() == 1 ? "线下" : "线上"));
        }
    }

}
