/*
 * Shows the lines of one cemetery order in a list. The order number comes in as the "CRId" intent
 * extra and is sent to the seeOrder endpoint in a GET request. The JSON array reply is parsed into
 * CorderHistory rows and handed to the inner adapter. Tapping a row opens COkActivity with that
 * row's order number under "COkId". The adapter is attached before the request starts, so the
 * callback always has a list to fill.
 */
package com.xc.app.five_eight_four.ui.cemetery.creviewed;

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
import com.xc.app.five_eight_four.ui.cemetery.corder.COkActivity;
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

@ContentView(R.layout.activity_c_cr)
public class CReviewedActivity extends BaseActivity {

    /**
     * Must already be injected when super.onCreate returns, because onCreate uses it right after
     * that call.
     */
    @ViewInject(R.id.cordr_rcv)
    RecyclerView orderRecycler;
    /**
     * Read from the intent in onCreate and sent as the only filter of the request. It must be set
     * before initDeadUserInfo runs.
     */
    public String orderNumber;
    COrderHistoryAdapter cOrderHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("订单审核", true);

        // The adapter is created and attached before the request, so setDetails in the callback
        // updates a list that is already on screen.
        cOrderHistoryAdapter = new COrderHistoryAdapter(this);
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size tells the RecyclerView that content changes do not resize it, so it can skip
        // a layout pass for the view itself.
        orderRecycler.setHasFixedSize(true);
        orderRecycler.setAdapter(cOrderHistoryAdapter);

        //获取跳转过来的CDId，
        orderNumber = getIntent().getStringExtra("CRId");
        // Called after orderNumber is read, because the request parameters are built from that
        // field.
        initDeadUserInfo();

    }


    /**
     * Asks for page 1 with page size 100. Any rows past the first 100 are never requested.
     */
    private void initDeadUserInfo() {

        RequestParams params = new RequestParams(Settings.HOST2 + "cn_xc_mall/app/cemeteryOrder/seeOrder");
        params.addParameter("orderNumber", orderNumber);
        params.addParameter("pageIndex", 1);
        params.addParameter("pageSize", 100);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result);
                // The anonymous TypeToken subclass captures the generic type List<CorderHistory>.
                // Without it Gson would build plain maps instead of CorderHistory objects.
                Type listType = new TypeToken<List<CorderHistory>>() {
                }.getType();
                // Gson returns null for an empty body. setDetails then ignores it, and the list
                // keeps whatever it showed before.
                List<CorderHistory> entity = new Gson().fromJson(result, listType);
                cOrderHistoryAdapter.setDetails(entity);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged. The list stays empty or keeps its earlier rows.
                LogUtils.d(tag, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastUtil.show("服务繁忙，请稍后重试！");
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation alike.
                dismissProgress();
            }
        });

    }


    public class COrderHistoryAdapter extends RecyclerView.Adapter<COrderHistoryAdapter.ViewHolder> {

        /**
         * Starts empty, so getItemCount returns 0 until a reply arrives.
         */
        public List<CorderHistory> details = new ArrayList<>();
        private Context mContext;

        public COrderHistoryAdapter(Context c) {
            this.mContext = c;
        }

        /**
         * A null list is ignored. Otherwise the adapter keeps the given list object itself and
         * redraws every row.
         */
        public void setDetails(List<CorderHistory> orders) {
            if (orders == null) {
                return;
            }
            details = orders;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.activity_c_cr_item, parent, false);

            ViewHolder vh = new ViewHolder(itemView);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final CorderHistory orders = details.get(position);

            // Shows the zero-based position, so the first row reads "0".
            holder.corder_history_cont.setText(position + "");
            holder.corder_history_name.setText("购买人：" + orders.userCode);
            holder.corder_history_add.setText("套餐名称：" + orders.goodsName);
            holder.corder_history_time.setText(orders.orderTime);

            // Hidden on every bind, so a recycled row never shows the consent view.
            holder.corder_history_isConsent.setVisibility(View.GONE);

            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, COkActivity.class);
                    // Each click listener captures its own row's order, so a recycled holder opens
                    // the order it currently shows.
                    intent.putExtra("COkId", orders.orderNumber);
                    mContext.startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return details.size();
        }

        /**
         * Looks up the row views once per inflated item, so binding only sets text and listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout ll_item;
            TextView corder_history_cont, corder_history_name, corder_history_add, corder_history_time,corder_history_isConsent;

            public ViewHolder(View itemView) {
                super(itemView);

                ll_item = itemView.findViewById(R.id.ll_item);
                corder_history_cont = itemView.findViewById(R.id.corder_history_cont);
                corder_history_name = itemView.findViewById(R.id.corder_history_name);
                corder_history_add = itemView.findViewById(R.id.corder_history_add);
                corder_history_time = itemView.findViewById(R.id.corder_history_time);
                corder_history_isConsent = itemView.findViewById(R.id.corder_history_isConsent);

            }

        }
    }
}
