/*
 * Lists the merit boards (功德榜) for the cashier view of the logged-in customer. initData POSTs the
 * token and customer id, parses the reply into gdbInfo and, when state is "1", calls initAdapter.
 * initAdapter shows either the empty view or a row for each board, and sets a click listener. Each
 * click opens GDBDetailActivity with that board's id, name, total and count. The request runs
 * again on every resume, so the list is refreshed when the user comes back.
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
import com.xc.app.five_eight_four.ui.entity.GdbInfo;
import com.xc.app.five_eight_four.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bookkeeper)
public class BookkeeperActivity extends BaseActivity {

    private static final String TAG = "BookkeeperActivity";

    private Context mContext;

    /**
     * Holds the latest parsed reply and is replaced on every refresh. Both the adapter setup and
     * the click listener read it.
     */
    private GdbInfo gdbInfo;

    //listView
    @ViewInject(R.id.activity_bookkeeper_gdb_lv)
    private ListView listView;

    @ViewInject(R.id.activity_bookkeeper_empty_view_tv)
    private TextView empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initActionBar("出纳详情");
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onResume right after onCreate, so on first launch the list is requested
        // twice. It is requested again each time the screen returns to the foreground, for example
        // when coming back from GDBDetailActivity.
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.GET_GDB_LIST));
        // Both values come from DBUtils for the current login and are sent as POST parameters.
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // A null or empty body is only logged; any list shown earlier stays on screen.
                if (result != null && !result.isEmpty()) {
                    gdbInfo = JSON.parseObject(result, GdbInfo.class);

                    // The state is compared as a string. Only "1" updates the list, "0" and "-1"
                    // are logged, and any other value is ignored.
                    switch (gdbInfo.getState()) {
                        case "1":
                            initAdapter();
                            break;
                        case "0":
                            Log.e(TAG, "onSuccess: 获取功德榜列表信息错误！state = 0");
                            break;
                        case "-1":
                            Log.e(TAG, "onSuccess: 获取功德榜列表信息错误！state = -1");
                            break;
                        default:
                            break;
                    }
                } else {
                    Log.e(TAG, "onSuccess: 获取功德榜列表信息错误！result is null or empty");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    private void initAdapter() {
        // A null or empty board list hides the ListView and shows the empty-state text instead.
        if (gdbInfo.getGdxInfoMap() == null || gdbInfo.getGdxInfoMap().size() == 0) {
            empty_view.setVisibility(View.VISIBLE); //空数据显示
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);

            // A new adapter is built on each successful refresh and points directly at gdbInfo's
            // list.
            CommonBaseAdapter<GdbInfo.GdxInfoMapBean> adapter = new CommonBaseAdapter<GdbInfo.GdxInfoMapBean>(mContext, R.layout.item_bookkeeper_gdb_info, gdbInfo.getGdxInfoMap()) {
                @Override
                public void convert(ViewHolder holder, GdbInfo.GdxInfoMapBean data, int position) {
                    TextView name_tv = holder.getView(R.id.item_bookkeeper_gdb_name_tv);
                    name_tv.setText(data.getPropertyName());

                    TextView need_money_tv = holder.getView(R.id.item_bookkeeper_gdb_need_money_tv);
                    need_money_tv.setText("¥" + data.getWantMoney());

                    TextView donated_money_tv = holder.getView(R.id.item_bookkeeper_gdb_donated_money_tv);
                    donated_money_tv.setText("¥" + data.getTotalAmount());

                    TextView donate_counts_tv = holder.getView(R.id.item_bookkeeper_gdb_donate_counts_tv);
                    // The count arrives as a string, so it is set as text directly and not treated
                    // as a resource id.
                    donate_counts_tv.setText(data.getCounts());
                }
            };
            listView.setAdapter(adapter);

            //listView的item点击事件
            initListener();
        }
    }

    //点击事件
    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener reads the current gdbInfo, which a later refresh may have replaced,
                // so it checks the list again before indexing.
                if (gdbInfo.getGdxInfoMap() == null) {
                    showToast("获取功德榜数据错误！");
                    return;
                }

                // The click position is used directly as the list index, since the ListView has no
                // header rows.
                int gdbId = gdbInfo.getGdxInfoMap().get(i).getId();
                String gdbName = gdbInfo.getGdxInfoMap().get(i).getPropertyName();
                String totalMoney = gdbInfo.getGdxInfoMap().get(i).getTotalAmount();
                String counts = gdbInfo.getGdxInfoMap().get(i).getCounts();

                //跳转到功德榜明细详情界面
                Intent intent = new Intent(mContext, GDBDetailActivity.class);
                intent.putExtra("gdbId", gdbId);    //功德榜id
                intent.putExtra("gdbName", gdbName);    //功德榜名称
                intent.putExtra("totalMoney", totalMoney);  //功德榜总金额
                // This value is passed under the key "count", while the local variable and getter
                // use "counts".
                intent.putExtra("count", counts);   //功德榜捐赠次数
                startActivity(intent);
            }
        });
    }
}
