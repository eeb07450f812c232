/*
 * Loads a group's members into a list, lets the user pick some, and removes the picked members
 * from the group in one request. The group id comes from the launching intent, and the member list
 * is fetched right after setup. Picked ids arrive as SelectGroupMember events over EventBus rather
 * than from the list view itself, and the menu's delete action sends whichever ids were received
 * last. On success it posts a "refreshGroupMember" string event and closes.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.SelectGroupMember;
import com.xc.app.five_eight_four.http.response.GroupMemberResponse;
import com.xc.app.five_eight_four.http.response.StateResponse;
import com.xc.app.five_eight_four.ui.adapter.GroupMemberListAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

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

@ContentView(R.layout.activity_deletegroupmember)
public class DeleteGroupMemberActivity extends BaseActivity {

    @ViewInject(R.id.lv_groupmember)
    private ListView mListView;

    private String groupId;
    private List<GroupMemberResponse.ResultBean> data;
    private GroupMemberListAdapter mAdapter;
    /**
     * Starts empty, so the delete action shows its prompt until a selection event replaces this
     * list.
     */
    private List<String> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        getGroupMember();
    }

    private void init() {
        initActionBar("删除好友", true);
        // Registered here and unregistered in onDestroy, so selection events reach this screen
        // only while it exists.
        EventBus.getDefault().register(this);
        groupId = getIntent().getStringExtra("groupId");
        data = new ArrayList<>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_deletemember, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_delete) {
            // No request is sent until at least one member id has been received.
            if (members.size() == 0) {
                showToast("请选择联系人");
            } else {
                deleteMember();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 批量删除群成员
     */
    private void deleteMember() {
        // List.toString gives "[a, b]"; cutting off the brackets and removing the spaces gives
        // "a,b", the comma-separated form sent as userIds.
        String str = members.toString();
        String memberIds = str.substring(1, str.length() - 1).replace("[]", "").replace(" ", "");
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.QUITGROUPBATCH));
        params.addParameter("groupId", groupId);
        params.addParameter("userIds", memberIds);
        params.addParameter("clan_id", getString(R.string.clan_id));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                StateResponse stateResponse = gson.fromJson(result, StateResponse.class);
                // Only a true state closes the screen; a false state or a network error keeps it
                // open so the user can try again.
                if (stateResponse.isState()) {
                    showToast("删除成员成功");
                    // A plain string event, so any subscriber that shows this group's members can
                    // reload them.
                    EventBus.getDefault().post("refreshGroupMember");
                    finish();
                } else {
                    showToast("删除成员失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("删除成员错误>>>>" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //获取群成员
    private void getGroupMember() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.GROUPMEMBER));
        params.addParameter("groupId", groupId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                GroupMemberResponse response = gson.fromJson(result, GroupMemberResponse.class);
                if (response.isState()) {
                    data = response.getResult();
                    // The first member returned by the server is dropped before the list is shown,
                    // so it can never be picked for deletion.
                    data.remove(0);
                    // A new adapter is built over the fetched list each time the request succeeds.
                    mAdapter = new GroupMemberListAdapter(DeleteGroupMemberActivity.this, data);
                    mListView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //获取需要删除的成员的id
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMembers(SelectGroupMember selectGroupMember) {
        // Replaces the whole selection with the event's list, so each event has to carry every
        // currently chosen id, not just the latest change.
        members = selectGroupMember.members;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
