/*
 * Home screen of the cemetery section, whose job is only to route taps: seven injected tiles
 * become one placeholder toast and six activity launches. onCreate sets the action bar and then
 * wires the listeners. This must come after super.onCreate, because setOnclick dereferences the
 * @ViewInject fields and would fail on any tile still null. initDeadUserInfo is a separate GET
 * whose success branch does nothing with the response, and its other callbacks only log, toast or
 * dismiss the progress dialog.
 */
package com.xc.app.five_eight_four.ui.cemetery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.cemetery.corder.COkHistoryActivity;
import com.xc.app.five_eight_four.ui.cemetery.creviewed.CReviewedHistoryActivity;
import com.xc.app.five_eight_four.ui.cemetery.csee.CSeeActivity;
import com.xc.app.five_eight_four.ui.cemetery.dealt.CDealtHistoryActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.ToastUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @describe 墓园主页
 */
@ContentView(R.layout.activity_cemetery)
public class CemeteryActivity extends BaseActivity {

    /**
     * Each tile field is bound by id from activity_cemetery and gets its click listener in
     * setOnclick.
     */
    @ViewInject(R.id.rl_cemetery_manage)
    AutoRelativeLayout manage;
    @ViewInject(R.id.rl_cemetery_see)
    AutoRelativeLayout see;
    @ViewInject(R.id.rl_cemetery_ok)
    AutoRelativeLayout ok;
    @ViewInject(R.id.rl_cemetery_reviewed)
    AutoRelativeLayout reviewed;
    @ViewInject(R.id.rl_cemetery_dealt)
    AutoRelativeLayout dealt;
    @ViewInject(R.id.rl_cemetery_upload)
    AutoRelativeLayout upload;
    @ViewInject(R.id.rl_order_history)
    AutoRelativeLayout orderHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("墓园", true);
        setOnclick();
    }

    /**
     * Sends a GET to the user-lookup URL built by Settings.URL, passing the stored token as
     * customerId; the response body reaches onSuccess but is not read.
     */
    private void initDeadUserInfo() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.FIND_USER));
        params.addParameter("customerId", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request is only logged under the activity tag, with no message shown to
                // the user.
                LogUtils.d(tag, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastUtil.show("服务繁忙，请稍后重试！");
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation alike, so the progress
                // dialog is closed on every outcome.
                dismissProgress();
            }
        });
    }

    /**
     * Each listener below that opens a screen builds an explicit Intent from mActivity, so the
     * target opens on top of this one and Back returns here.
     */
    private void setOnclick() {
        manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The management tile opens nothing and only shows a not-yet-available toast.
                ToastUtil.show("正在开发中。。。敬请期待！");
            }
        });
        see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CSeeActivity.class);
                startActivity(intent);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ok tile leads to the order list, whose rows open COkActivity for accepting
                // or refusing an order.
                Intent intent = new Intent(mActivity, COkHistoryActivity.class);
                startActivity(intent);
            }
        });
        reviewed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CReviewedHistoryActivity.class);
                startActivity(intent);
            }
        });

        dealt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CDealtHistoryActivity.class);
                startActivity(intent);
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CUploadActivity.class);
                startActivity(intent);
            }
        });
        orderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, COrderHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

}
