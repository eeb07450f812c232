/*
 * Shows one cemetery order. The order number arrives in the DetaiCSOrderStr extra and is sent as
 * orderNumber to the orderInfo endpoint, and the JSON reply is parsed into CorderHistory and
 * written into six text views. The state check compares the constant against playState, so a null
 * playState falls through to 拒绝 instead of throwing. A failed request only shows the shared error
 * toast, and the fields keep their layout text.
 */
package com.xc.app.five_eight_four.ui.cemetery.csee.cdetails;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.cemetery.CorderHistory;
import com.xc.app.five_eight_four.util.LogUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 墓园 一笔交易的详情（"DetaiCSOrderStr"：订单号）
 */
@ContentView(R.layout.activity_orderdetails)
public class DetaiCSActivity extends BaseActivity {

    @ViewInject(R.id.orderDetails_name)
    private TextView name;
    @ViewInject(R.id.orderDetails_money)
    private TextView money;
    @ViewInject(R.id.orderDetails_state)
    private TextView state;
    @ViewInject(R.id.orderDetails_time)
    private TextView time;
    @ViewInject(R.id.orderDetails_orders)
    private TextView orders;
    @ViewInject(R.id.orderDetails_other)
    private TextView other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("交易详情", true);
        RequestParams params = new RequestParams(Settings.HOST2 + "cn_xc_mall/app/cemeteryOrder/orderInfo");
        params.addParameter("orderNumber", getIntent().getStringExtra("DetaiCSOrderStr"));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result);
                // Gson gives null for an empty body, which the next check turns into a silent
                // return. Fields missing from the JSON stay null and are printed as the text null.
                CorderHistory order = new Gson().fromJson(result, CorderHistory.class);
                if (order == null) {
                    return;
                }
                name.setText(order.goodsName);
                // The price is shown with 元 appended; for example, a price of 12.5 shows as 12.5元.
                money.setText(order.orderPrice + "元");
                //playState：0为待审核，1为已完成，其余为拒绝
                state.setText("当前状态         " + ("1".equals(order.playState) ? "已完成" : "0".equals(order.playState) ? "待审核" : "拒绝"));
                time.setText("交易时间         " + order.orderTime);
                orders.setText("交易单号         " + order.orderNumber);
                other.setText("购买人         " + order.userCode);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only show a toast. Cancel and finish do nothing here because this screen
                // opens no progress dialog.
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
