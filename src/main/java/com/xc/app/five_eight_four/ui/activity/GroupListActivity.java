/*
 * Lists the logged-in user's chat groups and opens a RongIM group chat when a row is tapped; the
 * create-group row starts AddressBookActivity with INTENT_TYPE 1. getData requests the groups by
 * user id and appends them to data, creating the adapter on the first non-empty result;
 * checkDataSize then switches between the list and an empty-state text. The activity registers on
 * EventBus in init and unregisters in onDestroy. While registered, a "refreshGroupList" string
 * event clears the list and fetches again.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.GroupInfoResponse;
import com.xc.app.five_eight_four.ui.adapter.GroupListAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 群聊列表界面
 */
@ContentView(R.layout.activity_group_list)
public class GroupListActivity extends BaseActivity {


    private static final String TAG = "GroupListActivity";
    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    @ViewInject(R.id.ll_creat_group)
    private AutoLinearLayout ll_creat_group;

    /**
     * Shared by the adapter and getData; the adapter reads this list directly, so every change is
     * followed by notifyDataSetChanged.
     */
    private List<GroupInfoResponse> data = new ArrayList<>();

    /**
     * Stays null until a fetch returns at least one group, so code that uses it checks for null
     * first.
     */
    private GroupListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        getData();
    }

    private void init() {
        // Registering here and unregistering in onDestroy means refresh events also arrive while
        // the screen is paused.
        EventBus.getDefault().register(this);
        initActionBar("群聊", true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The numeric group id is passed as a string target id; nothing happens when
                // RongIM has no instance.
                GroupInfoResponse info = (GroupInfoResponse) adapter.getItem(position);
                int group_id = info.getGroup_id();
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startGroupChat(GroupListActivity.this, String.valueOf(group_id), "群聊");
                }
            }
        });

        ll_creat_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(Settings.INTENT_TYPE, 1);
                intent.setClass(GroupListActivity.this, AddressBookActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.GROUP_LIST));
        params.addParameter("userId", DBUtils.getInstance().getUserId());

        x.http().get(params, new Callback.CommonCallback<List<GroupInfoResponse>>() {
            @Override
            public void onSuccess(List<GroupInfoResponse> result) {
                // An empty result leaves data and the adapter untouched, but checkDataSize still
                // runs. Example: after a refresh clears data and the server returns 0 groups, the
                // list is hidden and tvToast shown.
                if (result.size() > 0) {
                    data.addAll(result);
                    if (adapter == null) {
                        adapter = new GroupListAdapter(GroupListActivity.this, data);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                checkDataSize();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // checkDataSize is not called on error, so the list and empty text keep their
                // previous visibility.
                showToast(getString(R.string.get_group_list_defeated) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Runs on the main thread because it changes data and the adapter, which the list reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshGroupList(String string) {
        if ("refreshGroupList".equals(string)) {
            // Clearing first keeps the new result from being appended to the old groups; the
            // notify stops stale rows showing while the request runs.
            data.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            getData();
        }
    }

    private void checkDataSize() {
        if (data.size() == 0) {
            listView.setVisibility(View.GONE);
            tvToast.setVisibility(View.VISIBLE);
            Log.i(TAG, "onSuccess: 没有数据");
        } else {
            listView.setVisibility(View.VISIBLE);
            tvToast.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
