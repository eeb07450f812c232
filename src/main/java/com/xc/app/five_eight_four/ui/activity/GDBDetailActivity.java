/*
 * Shows the detail of one 功德榜 entry. The name, total and count passed in the Intent are displayed
 * at once, then a POST with the stored token and the entry's id fetches the per-person rows. The
 * response is parsed with fastjson into gdbDetail, and only state "1" builds the list; other
 * states are just logged. The adapter and the item-click handler share gdbDetail, and a tap opens
 * BookkeeperDetailActivity with that row's cashier data and the same gdbId.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.GDBDetail;
import com.xc.app.five_eight_four.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_gdb_detail)
public class GDBDetailActivity extends BaseActivity {
    private static final String TAG = "GDBBookkeeperDetail";
    private Context mContext;
    /**
     * Set only by a successful response; the adapter and the click handler both read its list.
     */
    private GDBDetail gdbDetail;
    private int gdbId;

    @ViewInject(R.id.activity_gdb_detail_list_lv)
    private ListView listView;
    @ViewInject(R.id.activity_gdb_detail_name_tv)
    private TextView gdbName;
    @ViewInject(R.id.activity_gdb_detail_total_money_tv)
    private TextView totalMoney;
    @ViewInject(R.id.activity_gdb_detail_count_tv)
    private TextView countTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initActionBar("功德榜详情");
        String name = getIntent().getStringExtra("gdbName");
        String total = getIntent().getStringExtra("totalMoney");
        String count = getIntent().getStringExtra("count");
        // Defaults to 0 when the extra is missing, and that value is still sent to the server and
        // passed on to later screens.
        gdbId = getIntent().getIntExtra("gdbId", 0);
        gdbName.setText(name);
        // Total and count arrive as strings and are shown as given, framed by the currency sign
        // and the 人 suffix.
        totalMoney.setText("¥" + total);
        countTv.setText(count + "人");
        initData();
    }

    //获取功德榜详情数据
    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.GET_GDB_DETAIL));
        params.addParameter("token", DBUtils.getInstance().getToken());
        // The server expects this id under the parameter name gdxId.
        params.addParameter("gdxId", gdbId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body is only logged; the screen keeps the header values and shows no
                // list.
                if (result == null || result.isEmpty()) {
                    Log.e(TAG, "onSuccess: 获取功德榜详情错误！result is null or empty");
                    return;
                }
                gdbDetail = JSON.parseObject(result, GDBDetail.class);
                switch (gdbDetail.getState()) {
                    case "-1":
                        Log.e(TAG, "onSuccess: 获取功德榜详情错误！state = -1");
                        break;
                    case "0":
                        Log.e(TAG, "onSuccess: 获取功德榜详情错误！state = 0");
                        break;
                    case "1":
                        initAdapter();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only failed requests toast. A response with state "-1" or "0" is logged without
                // telling the user.
                toastRequestError();
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Called only after a state "1" response, when gdbDetail holds the parsed list.
     */
    private void initAdapter() {
        CommonBaseAdapter<GDBDetail.ListMapBean> adapter = new CommonBaseAdapter<GDBDetail.ListMapBean>
                (mContext, R.layout.item_gdb_detail_list, gdbDetail.getListMap()) {
            @Override
            public void convert(ViewHolder holder, GDBDetail.ListMapBean listMapBean, int position) {
                ((TextView) holder.getView(R.id.item_gdb_detail_name_tv)).setText(listMapBean.getUserName());
                ((TextView) holder.getView(R.id.item_gdb_detail_money_tv)).setText("¥" + listMapBean.getTotalAmount());
                ((TextView) holder.getView(R.id.item_gdb_detail_id_tv)).setText(listMapBean.getUserCode());
                ((TextView) holder.getView(R.id.item_gdb_detail_count_tv)).setText(listMapBean.getCounts() + "人");
            }
        };
        listView.setAdapter(adapter);
        // The adapter is built from the same getListMap list, so the clicked index i selects that
        // row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, BookkeeperDetailActivity.class);
                // Passes the same gdbId along with the row's cashier id, name and total to the
                // next screen.
                intent.putExtra("gdbId", gdbId);
                intent.putExtra("cashierId", gdbDetail.getListMap().get(i).getCashierId());
                intent.putExtra("name", gdbDetail.getListMap().get(i).getUserName());
                intent.putExtra("totalMoney", gdbDetail.getListMap().get(i).getTotalAmount());
                startActivity(intent);
            }
        });
    }
}
