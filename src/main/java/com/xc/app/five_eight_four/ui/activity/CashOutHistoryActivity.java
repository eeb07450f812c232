/*
 * Shows the user's withdrawal requests as plain text rows. A GET to Settings.HOME_MALL plus
 * CASH_OUT_HISTORY with the user id returns a JSON object whose list array holds date, money and
 * state for each entry; each entry becomes one string in a simple ArrayAdapter. The list's empty
 * view is attached before loading, and its message is filled only after a successful reply.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现记录：每行为申请日期、金额和审核状态
 */
@ContentView(R.layout.activity_cash_out_history)
public class CashOutHistoryActivity extends BaseActivity {

    @ViewInject(R.id.cash_out_history_lv)
    private ListView listView;
    @ViewInject(R.id.cash_out_history_empty_tv)
    private TextView emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("提现记录");
        // Attached first, so an empty adapter shows emptyTv automatically.
        listView.setEmptyView(emptyTv);
        initData();
    }

    private void initData() {
        // Unlike the token-based endpoints, this one is built from HOME_MALL and identifies the
        // user by userId.
        RequestParams params = new RequestParams(Settings.HOME_MALL + Settings.CASH_OUT_HISTORY);
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONArray records = JSON.parseObject(result).getJSONArray("list");
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < records.size(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    // date is a millisecond timestamp formatted as a Chinese-style date; money
                    // goes through getDoubleValue, so 100 prints as "¥100.0", and two spaces
                    // separate date, amount and state.
                    rows.add(DateUtils.getDateToString(record.getLongValue("date"), "yyyy年MM月dd日")
                            + "  ¥" + record.getDoubleValue("money") + "  " + record.getString("state"));
                }
                // mActivity from BaseActivity is the context; rows are shown as single-line text
                // items.
                listView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, rows));
                // Set only on success, so a failed request does not claim there are no records.
                emptyTv.setText("暂无提现记录");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shared error toast; the list stays empty.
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
