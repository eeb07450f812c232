/*
 * Shows a member's bill. On create it binds two total labels and a pull-to-refresh list, attaches
 * an adapter over the shared data list, then requests the current user's bill over HTTP. A
 * response whose state is "1" fills both totals, replaces the list contents and refreshes the
 * adapter. Other states and parse failures are only logged, while network errors show a toast.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.MemberbBill;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
* 会员账单
* */
public class MemberBillActivity extends BaseActivity {

    private TextView mTv_sysy;
    private TextView mTv_lssy;
    private PullToRefreshListView mPl;
    private MemberBillApter memberBillApter;
    /**
     * Backing list handed to the adapter by reference, so it is refilled in place rather than
     * reassigned.
     */
    public ArrayList<MemberbBill> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_bill);
        initActionBar("会员账单");
        // bindViews must run first because intAdapter sets the adapter on mPl, and the adapter
        // must exist before the request callback calls setData.
        bindViews();
        intAdapter();
        intData();

    }

    private void intAdapter() {
        memberBillApter = new MemberBillApter(MemberBillActivity.this, R.layout.member_bill, data);
        mPl.setAdapter(memberBillApter);

    }

    private void intData() {
        RequestParams params = new RequestParams(Settings.ORDER_BILL);
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("数据" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws if a key is absent, which lands in the catch below and
                    // leaves the screen unchanged.
                    String state = jsonObject.getString("state");
                    if ("1".equals(state)) {
                        String countMoney = jsonObject.getString("countMoney");
                        String sumMoney = jsonObject.getString("sumMoney");
                        String date = jsonObject.getString("date");
                        // The bill rows come from the "date" field, parsed as a JSON array of
                        // MemberbBill.
                        List<MemberbBill> membersBilList = com.alibaba.fastjson.JSONObject.parseArray(date, MemberbBill.class);
                        setData(membersBilList, countMoney, sumMoney);

                    } else {
                        LogUtils.d("请求服务器失败");
                    }
                } catch (Exception e) {
                    LogUtils.d("请求失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("请求服务器失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Called after success, error or cancel, so the progress indicator is dismissed
                // whatever the outcome.
                dismissProgress();
            }
        });
    }

    private void setData(List<MemberbBill> membersBilList, String countMoney, String sumMoney) {
        // countMoney goes to tv_sysy and sumMoney to tv_lssy, each suffixed with "元"; for example,
        // "12.5" displays as "12.5元".
        mTv_sysy.setText(countMoney + "元");
        mTv_lssy.setText(sumMoney + "元");
        // Clearing before addAll keeps only the latest response's rows and keeps the adapter's
        // list reference valid.
        data.clear();
        data.addAll(membersBilList);
        memberBillApter.notifyDataSetChanged();

    }

    private void bindViews() {
        mTv_sysy = ((TextView) findViewById(R.id.tv_sysy));
        mTv_lssy = ((TextView) findViewById(R.id.tv_lssy));
        mPl = ((PullToRefreshListView) findViewById(R.id.pl));

    }

    /**
     * Fills each row with grant time, revenue type and amount, the amount suffixed with "元".
     */
    public class MemberBillApter extends CommonBaseAdapter<MemberbBill> {

        public MemberBillApter(Context context, int layoutId, List<MemberbBill> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder viewHolder, MemberbBill item, int position) {
            ((TextView) viewHolder.getView(R.id.tv_sj)).setText(item.getGrantTime());
            ((TextView) viewHolder.getView(R.id.tv_lx)).setText(item.getRevenueType());
            ((TextView) viewHolder.getView(R.id.tv_je)).setText(item.getSumMoney() + "元");
        }
    }
}
