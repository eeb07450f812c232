/*
 * Shows one cashier's donations on one merit board. onCreate reads name, totalMoney, gdbId and
 * cashierId from the Intent, fills the header, then posts the two ids with the token to the clan
 * module's bookkeeper-detail endpoint. The reply is parsed with fastjson into GDBDetail: a null
 * result or a state other than the string "1" only toasts; a missing or empty listMap swaps the
 * list for the empty view; otherwise each entry becomes a row showing name, user code, amount and
 * time. Request errors toast and print the stack trace.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.view.View;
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

/**
 * 出纳明细：一位出纳在一个功德榜上经手的每笔捐赠
 */
@ContentView(R.layout.activity_bookkeeper_detail)
public class BookkeeperDetailActivity extends BaseActivity {

    @ViewInject(R.id.activity_bookkeeper_detail_name_tv)
    private TextView name_tv;
    @ViewInject(R.id.activity_bookkeeper_detail_total_money_tv)
    private TextView total_money_tv;
    @ViewInject(R.id.activity_bookkeeper_detail_list_lv)
    private ListView listView;
    @ViewInject(R.id.activity_bookkeeper_detail_empty_view_tv)
    private TextView empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("出纳明细");
        // Shows null-safe text: a missing name extra sets an empty label.
        name_tv.setText(getIntent().getStringExtra("name"));
        // totalMoney must be sent as a String extra; for other types getStringExtra returns null
        // and the label would read "¥null".
        total_money_tv.setText("¥" + getIntent().getStringExtra("totalMoney"));
        // Missing ids default to 0 and are still sent to the server.
        initData(getIntent().getIntExtra("gdbId", 0), getIntent().getIntExtra("cashierId", 0));
    }

    private void initData(int gdbId, int cashierId) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.GET_BOOKKEEPER_DETAIL));
        params.addParameter("token", DBUtils.getInstance().getToken());
        // The board id goes out under the key gdxId, not gdbId.
        params.addParameter("gdxId", gdbId);
        params.addParameter("cashierId", cashierId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GDBDetail detail = JSON.parseObject(result, GDBDetail.class);
                // state is compared as a string, so only "1" passes; the null check covers a body
                // that fastjson parses to nothing.
                if (detail == null || !"1".equals(detail.getState())) {
                    showToast("获取出纳明细错误！");
                    return;
                }
                // The empty case hides the list, shows the empty label and returns without setting
                // an adapter.
                if (detail.getListMap() == null || detail.getListMap().isEmpty()) {
                    empty_view.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    return;
                }
                // CommonBaseAdapter inflates item_bookkeeper_detail per row and calls convert to
                // bind each ListMapBean.
                listView.setAdapter(new CommonBaseAdapter<GDBDetail.ListMapBean>(BookkeeperDetailActivity.this,
                        R.layout.item_bookkeeper_detail, detail.getListMap()) {
                    @Override
                    public void convert(ViewHolder holder, GDBDetail.ListMapBean item, int position) {
                        ((TextView) holder.getView(R.id.item_bookkeeper_detail_name_tv)).setText(item.getUserName());
                        ((TextView) holder.getView(R.id.item_bookkeeper_detail_code_tv)).setText(item.getUserCode());
                        ((TextView) holder.getView(R.id.item_bookkeeper_detail_money_tv)).setText("¥" + item.getTotalAmount());
                        ((TextView) holder.getView(R.id.item_bookkeeper_detail_time_tv)).setText(item.getTime());
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shared error toast from BaseActivity; no retry is attempted.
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
}
