/*
 * Shows the signed-in user's cemetery package orders as a vertical list. onCreate attaches the
 * inner adapter to the RecyclerView and then calls initDeadUserInfo. That method requests the
 * first page of up to 100 orders for the user id held by DBUtils. On success the JSON array is
 * parsed with Gson into CorderHistory objects and passed to the adapter's setDetails, which
 * replaces the rows and redraws them. A progress dialog stays open while the request runs and
 * closes in onFinished.
 */
package com.xc.app.five_eight_four.ui.cemetery;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 墓园 订单记录
 */
@ContentView(R.layout.activity_c_order_history)
public class COrderHistoryActivity extends BaseActivity {
    @ViewInject(R.id.cordr_rcv) RecyclerView orderRecyclerView;
    COrderHistoryAdapter cOrderHistoryAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化视图
        initActionBar("订单记录", true);

        // The adapter starts with an empty list, so the screen stays blank until the request
        // succeeds.
        cOrderHistoryAdapter = new COrderHistoryAdapter(this);

        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Item changes never alter the RecyclerView's own size, so layout passes can skip
        // remeasuring it.
        orderRecyclerView.setHasFixedSize(true);
        orderRecyclerView.setAdapter(cOrderHistoryAdapter);

        //设置数据
        initDeadUserInfo();
    }
    private void initDeadUserInfo() {
        loadProgress("正在加载...");
        // Only this one page is requested, so orders past the 100th are not fetched.
        RequestParams params = new RequestParams(Settings.HOST+"cn_xc_video/bgo/commodity/findOrderList");
        params.addParameter("userId", DBUtils.getInstance().getUserId());//根据该用户的userid来查询订单表
        params.addParameter("pageIndex", 1);
        params.addParameter("pageSize", 100);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag,result);
                // A TypeToken captures the generic List<CorderHistory> type, which a plain class
                // literal cannot carry, so Gson builds CorderHistory elements instead of maps.
                Type type = new TypeToken<List<CorderHistory>>() { }.getType();
                // For an empty body Gson returns null, and setDetails ignores null, so the current
                // list is kept.
                List<CorderHistory> data = new Gson().fromJson(result, type);
                cOrderHistoryAdapter.setDetails(data);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged: the user sees no message and the list keeps its previous
                // contents.
                LogUtils.d(tag,ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastUtil.show("服务繁忙，请稍后重试！");
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the loading dialog closes in every case.
                dismissProgress();
            }
        });

    }


    public class COrderHistoryAdapter extends RecyclerView.Adapter<COrderHistoryAdapter.ViewHolder>{
        private Context mContext;
        /**
         * Begins empty so getItemCount is 0 before data arrives; setDetails replaces the whole
         * list rather than merging into it.
         */
        public List<CorderHistory> details = new ArrayList<>();

        public COrderHistoryAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public void setDetails(List<CorderHistory> details) {
            if(details==null){
                return;
            }
            this.details = details;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_c_order_history_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CorderHistory entity = details.get(position);
            // The counter shows the zero-based position, so the first row reads 0.
            holder.corder_history_cont.setText(position+"");
            holder.corder_history_name.setText("购买人："+entity.userCode);
            holder.corder_history_add.setText("套餐名称："+entity.goodsName);
            holder.corder_history_time.setText(entity.orderTime);
            // The status label is made visible on every bind before its text is chosen from
            // playState.
            holder.corder_history_isConsent.setVisibility(View.VISIBLE);
            //playState：0为待审核，1为已完成，其余为拒绝
            if (entity.playState.equals("1")){
                holder.corder_history_isConsent.setText("已完成");
            }else if (entity.playState.equals("0")){
                holder.corder_history_isConsent.setText("待审核");
            }else {
                holder.corder_history_isConsent.setText("拒绝");
            }
        }

        @Override
        public int getItemCount() {
            return details.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView corder_history_cont,corder_history_name,corder_history_add,corder_history_time,corder_history_isConsent;
            public ViewHolder(View itemView) {
                super(itemView);
                corder_history_cont = (TextView) itemView.findViewById(R.id.corder_history_cont);
                corder_history_name = (TextView) itemView.findViewById(R.id.corder_history_name);
                corder_history_add = (TextView) itemView.findViewById(R.id.corder_history_add);
                corder_history_time = (TextView) itemView.findViewById(R.id.corder_history_time);
                corder_history_isConsent = (TextView) itemView.findViewById(R.id.corder_history_isConsent);
            }
        }

    }

}
