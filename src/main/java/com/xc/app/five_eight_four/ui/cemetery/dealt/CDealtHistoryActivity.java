/*
 * Lists the signed-in user's cemetery orders and opens one for handling. onCreate attaches an
 * inner adapter to the RecyclerView, then requests up to 100 orders filtered by the user id from
 * DBUtils. Gson parses the JSON array reply into CorderHistory objects, which are handed to the
 * adapter. Tapping a row starts CDealtActivity with that order's number in the "CDId" extra, the
 * key CDealtActivity reads.
 */
package com.xc.app.five_eight_four.ui.cemetery.dealt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.cemetery.CorderHistory;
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

@ContentView(R.layout.activity_c_order_history)
public class CDealtHistoryActivity extends BaseActivity {


    /**
     * Created in onCreate before the request is sent, so the success callback always has an
     * adapter to fill.
     */
    COrderHistoryAdapter cOrderHistoryAdapter;
    @ViewInject(R.id.cordr_rcv)
    RecyclerView orderRecycler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("订单处理列表", true);
        cOrderHistoryAdapter = new COrderHistoryAdapter(this);
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Declares that changes to the items do not change the RecyclerView's own size.
        orderRecycler.setHasFixedSize(true);
        orderRecycler.setAdapter(cOrderHistoryAdapter);
        initDeadUserInfo();
    }


    private void initDeadUserInfo() {
        loadProgress("正在加载...");
        RequestParams params = new RequestParams(Settings.HOST2 + "cn_xc_mall/app/cemeteryOrder/seeOrder");
        params.addParameter("buyId", DBUtils.getInstance().getUserId());
        params.addParameter("pageIndex", 1);
        params.addParameter("pageSize", 100);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result);
                // TypeToken keeps the generic element type, so Gson builds CorderHistory objects;
                // the reply must be a top-level JSON array.
                Type type = new TypeToken<List<CorderHistory>>() {
                }.getType();
                List<CorderHistory> corderHistories = new Gson().fromJson(result, type);
                // If the body parses to null (for example the literal null), setDetails ignores it
                // and the current list stays.
                cOrderHistoryAdapter.setDetails(corderHistories);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d(tag, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastUtil.show("服务繁忙，请稍后重试！");
            }

            @Override
            public void onFinished() {
                // Closes the dialog opened by loadProgress at the start of this method, on every
                // outcome.
                dismissProgress();
            }
        });
    }


    /**
     * An inner, non-static class, so its click handler can reach the activity's mActivity field.
     */
    public class COrderHistoryAdapter extends RecyclerView.Adapter<COrderHistoryAdapter.ViewHolder> {
        public List<CorderHistory> details = new ArrayList<>();
        private Context mContext;

        public COrderHistoryAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Keeps the given list reference rather than a copy, then redraws every row; null input
         * does nothing.
         */
        public void setDetails(final List<CorderHistory> details) {
            if (details == null) return;
            this.details = details;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_c_order_history_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final CorderHistory cOrder = details.get(position);
            // Shows the zero-based position, so the first row reads 0 and the tenth reads 9.
            holder.corder_history_cont.setText(position + "");
            holder.corder_history_name.setText("购买人：" + cOrder.userCode);
            holder.corder_history_add.setText("套餐名称：" + cOrder.goodsName);
            holder.corder_history_time.setText(cOrder.orderTime);
            // The consent indicator is hidden on every row.
            holder.corder_history_isConsent.setVisibility(View.GONE);
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Intent targets mActivity and is started from mContext; both refer to
                    // this activity, since the adapter is built with this.
                    Intent intent = new Intent(mActivity, CDealtActivity.class);
                    intent.putExtra("CDId", cOrder.orderNumber);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setDetails receives data.
            return details.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_item;
            TextView corder_history_cont;//序号
            TextView corder_history_name;//购买人
            TextView corder_history_add;//套餐名称
            TextView corder_history_time;
            TextView corder_history_isConsent;

            /**
             * Looks up each child view once per holder, so binding only sets text.
             */
            public ViewHolder(View view) {
                super(view);
                ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
                corder_history_cont = (TextView) view.findViewById(R.id.corder_history_cont);
                corder_history_name = (TextView) view.findViewById(R.id.corder_history_name);
                corder_history_add = (TextView) view.findViewById(R.id.corder_history_add);
                corder_history_time = (TextView) view.findViewById(R.id.corder_history_time);
                corder_history_isConsent = (TextView) view.findViewById(R.id.corder_history_isConsent);
            }
        }
    }

}
