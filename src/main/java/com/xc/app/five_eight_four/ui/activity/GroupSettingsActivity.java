/*
 * Shows and edits one chat group's settings: its name, a member grid, whether the current user
 * keeps the group saved, a QR code for joining, and leaving or dissolving the group. The group id,
 * owner flag and starting name come from the launching Intent. init then starts two independent
 * HTTP requests, one filling the list behind the grid adapter and one setting the save switch.
 * Saving, unsaving, leaving and dissolving post "refreshGroupList" on EventBus, and this activity
 * listens for "refreshGroupMember" to reload members, so it registers in init and unregisters in
 * onDestroy. A rename or an exit is reported back to the caller through setResult.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joanzapata.iconify.widget.IconTextView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.GroupTable;
import com.xc.app.five_eight_four.http.param.UpdateCollectParams;
import com.xc.app.five_eight_four.http.response.GroupInfoResponse;
import com.xc.app.five_eight_four.http.response.GroupMemberResponse;
import com.xc.app.five_eight_four.http.response.StateResponse;
import com.xc.app.five_eight_four.ui.adapter.GroupMemberAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.widget.MyGridView;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.QRCodeUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 群组设置
 */
@ContentView(R.layout.activity_group_settings)
public class GroupSettingsActivity extends BaseActivity {

    private static final String TAG = "GroupSettingsActivity";
    @ViewInject(R.id.tv_group_name)
    private TextView tvGroupName;
    //是否添加了收藏
    @ViewInject(R.id.sw_save_group)
    private Switch swSaveGroup;

    /**
     * Grid of members followed by the action tiles appended in getGroupMember; taps are decoded by
     * position in the listener set in init.
     */
    @ViewInject(R.id.gv_group_member)
    private MyGridView gvGroupMember;
    /**
     * Created on the first successful member response and reused afterwards, since it keeps the
     * same data list.
     */
    private GroupMemberAdapter adapter;

    /**
     * Taken from the Settings.DATA extra; addCollect and removeCollect run it through
     * Integer.parseInt, so it must hold decimal integer text.
     */
    private String groupId;
    /**
     * Owner flag from the "isKing" extra; it decides whether a minus tile is added and whether
     * leaving dissolves the group or only quits it.
     */
    private boolean isKing;
    /**
     * Set only after a successful rename, and returned to the caller when the home button is
     * pressed.
     */
    private String name;
    private boolean isChangeName;
    /**
     * Raised just before the switch is checked from code, so the switch listener can skip sending
     * a save request for a state the server already reported.
     */
    private boolean isAuto;
    /**
     * Server members plus sentinel entries: id -2 for the minus tile (owner only) and id -1 for
     * the plus tile, which is always last.
     */
    private List<GroupMemberResponse.ResultBean> data;
    /**
     * Rebuilt from data on every plus tap, keyed by member id; the sentinel entries are included
     * because the whole list is copied.
     */
    private Map<Integer, GroupMemberResponse.ResultBean> map;
    private DbManager db;

    private int userId;

    public static final String GROUP_NAME = "GroupName";
    /**
     * Result code set before finishing after the user leaves or dissolves the group.
     */
    public static final int DELETE_GROUP_SUCCESS = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        isChangeName = false;
        isAuto = false;
        // Must come before any post can reach refresh; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initActionBar("群组设置", true);
        db = DBUtils.getInstance().getDbManager();
        data = new ArrayList<>();
        isKing = false;
        groupId = getIntent().getStringExtra(Settings.DATA);
        isKing = getIntent().getBooleanExtra("isKing", false);
        userId = DBUtils.getInstance().getUserId();
        String groupName = getIntent().getStringExtra(GROUP_NAME);
        // The default name "群聊" is shown as the placeholder "未命名" instead.
        if (groupName.equals("群聊")) {
            tvGroupName.setText("未命名");
        } else {
            tvGroupName.setText(groupName);
        }

        // Both requests run asynchronously and their responses may arrive in either order; neither
        // depends on the other.
        getGroupMember();
        getGroupInfo();
        //监听显示在通信录中
        swSaveGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果是自动添加的收藏保持原样
                    if (isAuto) {
                        isAuto = false;
                        return;
                    } else {
                        addCollect();
                    }
                } else {
                    removeCollect();
                }
            }
        });

        gvGroupMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For an owner with members A, B, C, data is [A, B, C, minus, plus] with size 5:
                // position 4 opens the address book and position 3 opens member deletion. Taps on
                // real members do nothing.
                if (isKing) {//创建者
                    if (position == data.size() - 1) {//最后一个+按钮
                        // A fresh map per tap, so it reflects the member list as of the latest
                        // load.
                        map = new HashMap<>();
                        for (int i = 0; i < data.size(); i++) {
                            GroupMemberResponse.ResultBean rb = data.get(i);
                            map.put(rb.getId(), rb);
                        }
                        toAddressBookActivity();
                    } else if (position == data.size() - 2) {//倒数第二个为-号
                        toDeleteGroupMemberActivity();
                    }
                } else {//群成员
                    // Non-owners get only the plus tile, at the last position; there is no minus
                    // tile in their list.
                    if (position == data.size() - 1) {//只有+号
                        map = new HashMap<>();
                        for (int i = 0; i < data.size(); i++) {
                            GroupMemberResponse.ResultBean rb = data.get(i);
                            map.put(rb.getId(), rb);
                        }
                        toAddressBookActivity();
                    }
                }
            }
        });
    }

    /**
     * 跳转到删除群成员页面
     */
    private void toDeleteGroupMemberActivity() {
        Intent intent = new Intent(this, DeleteGroupMemberActivity.class);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

    /**
     * 跳转到通讯录添加新成员
     */
    private void toAddressBookActivity() {
        Intent intent = new Intent(this, AddressBookActivity.class);
        intent.putExtra(Settings.INTENT_TYPE, 3);
        intent.putExtra("groupId", groupId);
        // HashMap implements Serializable, so the cast succeeds and the map is sent as an extra.
        intent.putExtra("mapData", (Serializable) map);
        startActivity(intent);
    }

    /**
     * 获取群成员信息
     */
    private void getGroupMember() {
        // Uses a String callback and parses with Gson here, unlike the typed callbacks in the
        // other requests.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.GROUPMEMBER));
        params.addParameter("groupId", groupId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GroupMemberResponse response = new Gson().fromJson(result, GroupMemberResponse.class);
                if (response.isState()) {
                    // Cleared before refilling, so reloads triggered by refreshGroupMember do not
                    // duplicate entries.
                    data.clear();
                    List<GroupMemberResponse.ResultBean> member = response.getResult();
                    if (isKing) {//群主权限
                        // The minus tile is added only when the list holds more than one member.
                        // Example: 3 members become 3 + minus + plus = 5 entries.
                        if (member.size() > 1) {//群里有除了群主的成员
                            GroupMemberResponse.ResultBean rb = new GroupMemberResponse.ResultBean();
                            rb.setId(-2);
                            member.add(rb);
                        }
                    }
                    // The plus tile is always appended last, so the click handler can treat size -
                    // 1 as plus for owners and members alike.
                    GroupMemberResponse.ResultBean rb = new GroupMemberResponse.ResultBean();
                    rb.setId(-1);
                    member.add(rb);

                    data.addAll(member);

                    // The adapter holds a reference to data, so after the first load
                    // notifyDataSetChanged is enough to redraw.
                    if (adapter == null) {
                        adapter = new GroupMemberAdapter(GroupSettingsActivity.this, data);
                        gvGroupMember.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取群成员信息失败>>>>" + ex.getMessage());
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
     * 获取群收藏信息
     */
    private void getGroupInfo() {
        // Asks the server whether this user has saved this group; only the first element of the
        // returned list is read.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.USER_GROUP_INFO));
        params.addParameter("groupId", groupId);
        params.addParameter("userId", userId);
        x.http().get(params, new Callback.CommonCallback<List<GroupInfoResponse>>() {
            @Override
            public void onSuccess(List<GroupInfoResponse> result) {
                // Only ever turns the switch on; a group that is not saved leaves the switch and
                // isAuto as they are.
                if (result.get(0).isCollect()) {
                    // Must be set before setChecked, because the listener runs during setChecked
                    // and reads the flag.
                    isAuto = true;
                    swSaveGroup.setChecked(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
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
     * 添加到收藏
     */
    private void addCollect() {
        // The final true asks the server to save the group for this user; removeCollect sends
        // false to the same endpoint.
        UpdateCollectParams params = new UpdateCollectParams(Settings.URL(Settings.MODULE_CHAT,
                Settings.CHANGE_GROUP_COLLECT), userId, Integer.parseInt(groupId), true);
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    showToast("保存成功");
                    // Lets other subscribers reload their group lists after the save succeeds.
                    EventBus.getDefault().post("refreshGroupList");
                } else {
                    showToast("保存失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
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
     * 从收藏移除
     */
    private void removeCollect() {
        // Called from the switch and also after leaving or dissolving, so leaving also drops the
        // saved state and the local conversation.
        UpdateCollectParams params = new UpdateCollectParams(Settings.URL(Settings.MODULE_CHAT,
                Settings.CHANGE_GROUP_COLLECT), userId, Integer.parseInt(groupId), false);
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    Log.i(TAG, "onSuccess: 移除收藏成功");
                    EventBus.getDefault().post("refreshGroupList");
                    // The local group conversation is removed only after the server confirms the
                    // unsave.
                    RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Log.i(TAG, "onSuccess: 移除群组会话");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e(TAG, "onError: 移除群组失败" + errorCode);
                        }
                    });
                } else {
                    Log.i(TAG, "onSuccess: 移除收藏失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result is set before super handles the home button, so the caller receives it as the
        // activity closes; other menu items go straight to super.
        if (item.getItemId() == android.R.id.home) {
            if (isChangeName) {
                Intent intent = new Intent();
                intent.putExtra(Settings.DATA, name);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 修改群名称
     */
    @Event(R.id.rl_setting_name)
    private void toChangeName(View view) {
        // The dialog has no validation beyond emptiness; whitespace-only text passes
        // TextUtils.isEmpty and is sent.
        final EditText etName = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("修改群名称")
                .setView(etName)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String groupName = etName.getText().toString();
                        if (TextUtils.isEmpty(groupName)) {
                            showToast(R.string.toast_content_cannot_null);
                        } else {
                            changeGroupName(groupId, groupName);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 查看二维码
     */
    @Event(R.id.rl_code)
    private void toShowQRCode(View view) {
        View vContent = LayoutInflater.from(this).inflate(R.layout.dialog_qr_code, null);
        final ImageView ivHead = (ImageView) vContent.findViewById(R.id.iv_head_image);
        ImageView ivQRCode = (ImageView) vContent.findViewById(R.id.iv_qr_code);
        TextView tvName = (TextView) vContent.findViewById(R.id.tv_name);
        TextView tvQRSummery = (TextView) vContent.findViewById(R.id.tv_qrsummery);
        IconTextView itvSex = (IconTextView) vContent.findViewById(R.id.itv_sex);
        itvSex.setVisibility(View.GONE);
        ivHead.setImageResource(R.mipmap.ic_defaultgroup);
        tvQRSummery.setText("扫一扫上面的二维码图案，加入群聊");
        // Uses the displayed text, so a default-named group encodes the placeholder "未命名".
        String item = tvGroupName.getText().toString();
        tvName.setText(item);
        // The name is appended after "&" with no key. Example: groupId "12" and name "Team" give
        // the join URL followed by "?groupId=12&Team".
        String url = Settings.URL(Settings.MODULE_CHAT, Settings.JOINGROUP) + "?groupId="
                + groupId + "&" + item;
        QRCodeUtils.getInstance().generateQRCode(url, ivQRCode);
        new AlertDialog.Builder(this)
                .setView(vContent)
                .create()
                .show();
    }

    /**
     * 退出群聊
     */
    @Event(R.id.btn_dismiss_group)
    private void toDismissGroup(View view) {
        // Owners dissolve the group for everyone; other members only remove themselves.
        if (isKing) {//创建者
            kingExitGroup();
        } else {//群成员
            memberExitGroup();
        }
    }

    /**
     * 群主解散群聊
     */
    private void kingExitGroup() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.DISMISS_GROUP));
        params.addParameter("groupId", groupId);
        params.addParameter("clan_id", "1000");
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    showToast("解散群成功");
                    // Clearing messages and removing the conversation are both asynchronous and
                    // are not awaited before the activity finishes; their callbacks only log.
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Log.i(TAG, "onSuccess: 删除消息成功！");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e(TAG, "onError: 删除消息失败！" + errorCode.getMessage());
                        }
                    });
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Log.i(TAG, "onSuccess: 移除群组会话");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e(TAG, "onError: 移除群组失败" + errorCode);
                        }
                    });
                    // Set before finish so the caller receives DELETE_GROUP_SUCCESS instead of a
                    // canceled result.
                    setResult(DELETE_GROUP_SUCCESS);
                    // Deletes the locally cached group row whose groupid column matches this
                    // group; a database error is only printed and does not stop the exit.
                    WhereBuilder builder = WhereBuilder.b();
                    builder.and("groupid", "=", groupId);
                    try {
                        db.delete(GroupTable.class, builder);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Asynchronous, so its callbacks, including the second conversation removal,
                    // can run after finish.
                    removeCollect();
                    EventBus.getDefault().post("refreshGroupList");
                    GroupSettingsActivity.this.finish();
                } else {
                    // Any false state from the server is shown as a permission message.
                    showToast("当前用户没有该权限");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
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
     * 群成员退出群聊
     */
    private void memberExitGroup() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.QUITGROUP));
        params.addParameter("groupId", groupId);
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        params.addParameter("clan_id", "1000");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Parsed by hand with Gson like getGroupMember; the screen stays open when the
                // state is false.
                StateResponse response = new Gson().fromJson(result, StateResponse.class);
                if (response.isState()) {
                    // Runs before the local cleanup; it unsaves the group and removes the
                    // conversation on its own once the server replies.
                    removeCollect();
                    EventBus.getDefault().post("refreshGroupList");
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Log.i(TAG, "onSuccess: 删除消息成功！");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e(TAG, "onError: 删除消息失败！" + errorCode.getMessage());
                        }
                    });
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Log.i(TAG, "onSuccess: 移除群组会话");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e(TAG, "onError: 移除群组失败" + errorCode);
                        }
                    });
                    // Same result code as dissolving, so the caller can handle both exits alike.
                    setResult(DELETE_GROUP_SUCCESS);
                    showToast("退出群聊成功");
                    GroupSettingsActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * 修改群名称
     */
    private void changeGroupName(final String groupId, final String groupName) {
        // The groupId parameter shadows the field; the only caller passes the field's value.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.CHANGE_GROUP_NAME));
        params.addParameter("groupId", groupId);
        params.addParameter("groupName", groupName);
        params.addParameter("clan_id", "1000");
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    showToast("修改群名称成功");
                    // The view, the flag and the name are all updated so that the home button
                    // returns the new name.
                    tvGroupName.setText(groupName);
                    isChangeName = true;
                    name = groupName;
                    try {
                        // Keeps the local group row and the RongIM group cache in step with the
                        // server, so other screens show the new name without reloading.
                        GroupTable groupTable = db.selector(GroupTable.class).where("groupid", "=", groupId).findFirst();
                        groupTable.setGroupname(groupName);
                        db.saveOrUpdate(groupTable);
                        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, groupName, Uri.parse("")));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("修改群名称失败,请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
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
     * Any String posted on EventBus reaches this method, including this activity's own
     * "refreshGroupList"; only "refreshGroupMember" triggers a reload, delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(String string) {
        if (string.equals("refreshGroupMember")) {
            getGroupMember();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to the destroyed activity; without it the bus would keep a
        // reference to it.
        EventBus.getDefault().unregister(this);
    }
}
