/*
 * Lists business cards the user has exchanged and, in invite mode, collects the ones the user
 * checks. type comes from Settings.INTENT_TYPE with default 1; the value 2 changes the title,
 * shows the confirm button and is passed to BusinessCardAdapter, which reports checks through this
 * activity's addMember and deleteMember. Cards are requested once in onCreate with the token and
 * arrive already typed as a list. Confirm rejects an empty selection, otherwise returns the
 * selection under Settings.DATA with RESULT_OK and finishes.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.listener.SelectInviteListener;
import com.xc.app.five_eight_four.ui.adapter.BusinessCardAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.BusinessSummary;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 名片夹：交换过名片的人。Settings.INTENT_TYPE为2时勾选要邀请的人，确定后以Settings.DATA返回所选名片
 */
@ContentView(R.layout.activity_business_card)
public class BusinessCardActivity extends BaseActivity implements SelectInviteListener {

    @ViewInject(R.id.activity_business_card_lv)
    private ListView listView;
    @ViewInject(R.id.activity_business_card_empty_view_tv)
    private TextView empty_view;
    @ViewInject(R.id.activity_business_card_confirm_btn)
    private Button confirm_btn;

    /**
     * Any value other than 2 gives the plain card-holder mode.
     */
    private int type;
    /**
     * Ordered by when items were checked; declared as ArrayList, which putExtra accepts as a
     * Serializable extra.
     */
    private ArrayList<BusinessSummary> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(Settings.INTENT_TYPE, 1);
        initActionBar(type == 2 ? "邀请成员" : "名片夹", true);
        confirm_btn.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.BUSINESS_CARD_LIST));
        params.addParameter("token", DBUtils.getInstance().getToken());
        // The callback type is List<BusinessSummary>, so xUtils hands over an already converted
        // list rather than raw text.
        x.http().post(params, new Callback.CommonCallback<List<BusinessSummary>>() {
            @Override
            public void onSuccess(List<BusinessSummary> result) {
                // An empty list shows the empty label and still sets an adapter.
                empty_view.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                // This activity serves as both context and SelectInviteListener, and type is
                // forwarded to the adapter.
                listView.setAdapter(new BusinessCardAdapter(BusinessCardActivity.this, result, BusinessCardActivity.this, type));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取名片失败！");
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

    @Event(R.id.activity_business_card_confirm_btn)
    private void confirm(View view) {
        // Reachable only in invite mode, since the button is hidden otherwise.
        if (selected.isEmpty()) {
            showToast("请选择要邀请的人");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(Settings.DATA, selected));
        finish();
    }

    @Override
    public void addMember(BusinessSummary summary) {
        // No duplicate check; adding the same summary twice keeps both entries.
        selected.add(summary);
    }

    @Override
    public void deleteMember(BusinessSummary summary) {
        // remove(Object) drops the first element equal to summary, so it depends on
        // BusinessSummary's equals.
        selected.remove(summary);
    }
}
