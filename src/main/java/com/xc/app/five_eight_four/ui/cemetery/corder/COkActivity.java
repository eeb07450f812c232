/*
 * Order-confirmation screen that shows one order's details and lets the user accept or refuse it.
 * onCreate stores the order number from the "COkId" extra in orders, then intoData fetches the
 * details from HOST2 and fills the text views and image. Both buttons call orderAffirm with 1 or
 * -1. That method posts the same orders value to HOST and closes the screen when the reply looks
 * successful.
 */
package com.xc.app.five_eight_four.ui.cemetery.corder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.cemetery.CorderHistory;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_c_ok)
public class COkActivity extends BaseActivity {

    @ViewInject(R.id.cok_img)
    ImageView cok_img;
    @ViewInject(R.id.cok_userNmae)
    TextView cok_userNmae;
    @ViewInject(R.id.cok_jiayitime)
    TextView cok_jiayitime;
    @ViewInject(R.id.cok_dingdanxianqin)
    TextView cok_dingdanxianqin;
    @ViewInject(R.id.cok_taochanyouxiao)
    TextView cok_taochanyouxiao;
    @ViewInject(R.id.cok_duixian)
    TextView cok_duixian;
    @ViewInject(R.id.cok_address)
    TextView cok_address;
    @ViewInject(R.id.cok_btn_refuse)
    Button cok_btn_refuse;
    @ViewInject(R.id.cok_btn_ok)
    Button cok_btn_ok;
    @ViewInject(R.id.cok_money)
    TextView cok_money;

    /**
     * Order number received from the list screen; it is null if the extra was not supplied, and is
     * then sent as-is in both requests.
     */
    String orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("订单确认", true);
        // Listeners are attached before orders is assigned, which is harmless because a click can
        // only arrive after onCreate returns.
        cok_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                orderAffirm(1);
            }
        });
        cok_btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                orderAffirm(-1);
            }
        });
        // The key must match the one COkHistoryActivity puts when a row is tapped.
        orders = getIntent().getStringExtra("COkId");
        intoData();
    }

    /*
    获取订单详情
     */
    private void intoData() {
        RequestParams params = new RequestParams(Settings.HOST2 + "cn_xc_mall/app/cemeteryOrder/orderInfo");
        params.addParameter("orderNumber", orders);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {

                LogUtils.d(tag, s);
                // The whole body is parsed as one order object; any key the server omits stays
                // null and is printed as the text "null" by the concatenations below.
                CorderHistory corderHistory = new Gson().fromJson(s, CorderHistory.class);
                // Gson returns null for an empty body, in which case the views keep their layout
                // defaults.
                if (corderHistory != null) {
                    cok_userNmae.setText("用户    " + corderHistory.userCode);
                    cok_jiayitime.setText("交易时间    " + corderHistory.orderTime);
                    cok_dingdanxianqin.setText(corderHistory.descriptionontent);

                    cok_taochanyouxiao.setText("套餐有效期：" + corderHistory.beginDate + " - " + corderHistory.endDate);
                    cok_address.setText("物品地址：" + corderHistory.address);
                    cok_duixian.setText("物品应用对象:" + corderHistory.hotboomName);
                    cok_money.setText(corderHistory.orderPrice + "元");
                    Glide.with(mActivity).load(corderHistory.goodsImage).into(cok_img);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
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

    /*
    订单状态确认
     */
    private void orderAffirm(int state) {
        // Posts the decision for orders: state 1 accepts and -1 refuses, as the log line below
        // records. The request goes to HOST, not the HOST2 used for the details.
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_video/bgo/commodity/orderAffirm");
        params.addParameter("orders", orders);
        params.addParameter("state", state);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {

                LogUtils.d(tag, "订单状态 | 1:同意   -1:拒绝 |" + s);
                // Success is judged by whether the raw body contains the characters "200"
                // anywhere, without parsing it; any other reply leaves the screen open with a busy
                // toast.
                if (s.contains("200")) {
                    if (state == 1) {
                        ToastUtil.show("已同意！");
                    } else {
                        ToastUtil.show("已拒绝！");
                    }
                    // Finishing returns to COkHistoryActivity, whose onResume requests the list
                    // again so the handled order's current data is shown.
                    mActivity.finish();
                } else {
                    ToastUtil.show("服务繁忙，请稍后重试！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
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
