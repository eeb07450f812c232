/*
 * Screen that shows the details of a single transaction. onCreate reads orderId and tableType from
 * the launching Intent and posts them to the record-by-id endpoint. On success the JSON is parsed
 * into one THistor, whose display getters fill the text views, and the bundled logo drawable is
 * loaded into the round image view. A progress dialog covers the request and is closed in
 * onFinished, which xUtils calls after success, error or cancel.
 */
package com.xc.app.five_eight_four.ui.withdraw.history;

import android.os.Bundle;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.widget.CustomRoundAngleImageView;
import com.xc.app.five_eight_four.util.LogUtils;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_orderdetails)
public class OrderDetailsActivity extends BaseActivity {

	@ViewInject(R.id.orderDetails_name)
	private TextView name;
	@ViewInject(R.id.orderDetails_money)
	private TextView money;
	@ViewInject(R.id.orderDetails_state)
	private TextView state;
	@ViewInject(R.id.orderDetails_type)
	private TextView type;
	@ViewInject(R.id.orderDetails_time)
	private TextView time;
	@ViewInject(R.id.orderDetails_orders)
	private TextView orders;
	@ViewInject(R.id.orderDetails_iv)
	private CustomRoundAngleImageView imageView;
	@ViewInject(R.id.orderDetails_other)
	private TextView other;
	/**
	 * Both extras are sent to the server unchanged. THistor's label logic uses the tableType field
	 * from the response, not this extra.
	 */
	String orderId;
	String tableType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar("交易详情", true);
		orderId = getIntent().getStringExtra("orderId");
		tableType = getIntent().getStringExtra("tableType");
		// Runs after the extras are read, because the request uses both as parameters.
		getChildEntity();
	}

	private void getChildEntity() {
		loadProgress("", "正在加载...");
		RequestParams params = new RequestParams(Settings.HOST + "cn_xc_wallet/Record/findRecordById.do");
		params.addParameter("id", orderId);
		params.addParameter("tableType", tableType);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Errors are only logged, so the views keep their layout defaults while onFinished
				// still closes the dialog.
				LogUtils.d(tag, arg0.getMessage());
			}

			@Override
			public void onFinished() {
				dismissProgress();
			}

			@Override
			public void onSuccess(String arg0) {

				LogUtils.d(tag, "获取年月下的子节点数据" + arg0);
				// The body is parsed as a single record, not as the paged ChildEntity wrapper that
				// the list screen uses.
				ChildEntity.THistor cd = new Gson().fromJson(arg0, ChildEntity.THistor.class);

				Glide.with(mActivity).load(R.drawable.logo).into(imageView);

				name.setText(cd.getDescription());
				money.setText(cd.getMoneys());
				// State, pay type and amount show THistor's mapped labels rather than raw codes.
				// The spaces in the prefixes line the values up as plain text.
				state.setText("当前状态         " + cd.getState());
				type.setText("支付方式          " + cd.getPaytype());
				time.setText("交易时间         " + cd.getTime());
				orders.setText("交易单号         " + cd.getOrders());
			}

			@Override
			public void onCancelled(CancelledException arg0) {
			}
		});
	}
}
