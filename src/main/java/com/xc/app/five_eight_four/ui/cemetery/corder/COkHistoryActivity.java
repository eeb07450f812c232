/*
 * Order list for the logged-in buyer, where each row opens the confirmation screen. Every onResume
 * calls initDeadUserInfo, which shows a progress dialog and GETs the first page of orders for the
 * stored user id. It then parses the JSON array into CorderHistory objects and passes them to the
 * inner adapter. Tapping a row sends its orderNumber to COkActivity under "COkId"; when that
 * screen finishes, onResume runs again and the list is reloaded.
 */
package com.xc.app.five_eight_four.ui.cemetery.corder;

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
public class COkHistoryActivity extends BaseActivity {

    /**
     * Created in onCreate, which runs before the first onResume, so the callback always finds an
     * adapter to fill.
     */
    COrderHistoryAdapter cOrderHistoryAdapter;
    @ViewInject(R.id.cordr_rcv)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("订单确认列表", true);

        cOrderHistoryAdapter = new COrderHistoryAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(cOrderHistoryAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list each time the user returns
        // from an order.
        initDeadUserInfo();
    }

    private void initDeadUserInfo() {
        loadProgress("正在加载...");
        RequestParams params = new RequestParams(Settings.HOST2 + "cn_xc_mall/app/cemeteryOrder/seeOrder");
        params.addParameter("buyId", DBUtils.getInstance().getUserId());
        // Only page 1 with a page size of 100 is requested, and nothing asks for later pages.
        params.addParameter("pageIndex", 1);
        params.addParameter("pageSize", 100);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtils.d(tag, result);
                // The anonymous TypeToken subclass keeps the List<CorderHistory> element type that
                // erasure would otherwise drop, so Gson builds CorderHistory objects rather than
                // maps.
                Type type = new TypeToken<List<CorderHistory>>() {
                }.getType();
                List<CorderHistory> corderHistoryList = new Gson().fromJson(result, type);

                // A null list, as Gson gives for an empty body, is ignored by setDetails, so the
                // previous rows stay on screen.
                cOrderHistoryAdapter.setDetails(corderHistoryList);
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
                dismissProgress();
            }
        });
    }


    /**
     * Inner, non-static class so it can reach the outer activity's mActivity when building the row
     * intent.
     */
    public class COrderHistoryAdapter extends RecyclerView.Adapter<COrderHistoryAdapter.ViewHolder> {

        /**
         * Starts as an empty list so getItemCount returns 0 until the first response arrives.
         */
        public List<CorderHistory> details;
        private Context mContext;

        public COrderHistoryAdapter(Context context) {
            details = new ArrayList<>();
            this.mContext = context;
        }

        /**
         * Keeps the given list reference itself and rebinds every row with notifyDataSetChanged; a
         * null argument leaves the current data untouched.
         */
        public void setDetails(List<CorderHistory> coupons) {
            if (coupons == null) {
                return;
            }
            this.details = coupons;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_c_order_history_item,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            final CorderHistory history = details.get(position);
            // The number shown is the zero-based adapter position, so the first row reads "0" and
            // the third reads "2".
            holder.corder_history_cont.setText(position + "");
            holder.corder_history_name.setText("购买人：" + history.userCode);
            holder.corder_history_add.setText("套餐名称：" + history.goodsName);
            holder.corder_history_time.setText(history.orderTime);
            // The consent label is hidden on every row of this list.
            holder.corder_history_isConsent.setVisibility(View.GONE);

            // A new listener is set on each bind, replacing the one from the row's previous
            // position, and it captures this position's order.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The intent is built from the outer mActivity but started through mContext,
                    // the activity passed to the constructor.
                    Intent intent = new Intent(mActivity, COkActivity.class);
                    intent.putExtra("COkId", history.orderNumber);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return details.size();
        }

        /**
         * Looks up the row's views once when a row is inflated, so binding only sets text and
         * listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView corder_history_cont;
            TextView corder_history_name;
            TextView corder_history_add;
            TextView corder_history_time;
            TextView corder_history_isConsent;
            LinearLayout ll_item;

            public ViewHolder(View itemView) {

                super(itemView);
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                corder_history_cont = (TextView) itemView.findViewById(R.id.corder_history_cont);
                corder_history_name = (TextView) itemView.findViewById(R.id.corder_history_name);
                corder_history_add = (TextView) itemView.findViewById(R.id.corder_history_add);
                corder_history_time = (TextView) itemView.findViewById(R.id.corder_history_time);
                corder_history_isConsent = (TextView) itemView.findViewById(R.id.corder_history_isConsent);
            }
        }
    }

}
