/*
 * Shows the signed-in user's friend list, fetched from the chat server, and depending on the
 * intent type lets the user pick friends to start a new group chat (type 1) or add to an existing
 * group (type 3). Picked ids arrive as SelectGroupMember events on the EventBus and replace the
 * members list. The action-bar OK button then either calls joinGroup directly or opens a popup for
 * a group name, whose create button calls commit. Creating a group chains requests: commit creates
 * the group, then calls updateGroupInfo (names it, opens the Rong group chat and finishes) and
 * addCollect (posts "refreshGroupList"). A long-press menu on a row deletes the friend or sets a
 * remark; after the server confirms, each change is mirrored in the local FriendsTable and in Rong
 * state. init registers this activity on the EventBus and onDestroy unregisters it.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FriendsTable;
import com.xc.app.five_eight_four.db.GroupTable;
import com.xc.app.five_eight_four.event.SelectGroupMember;
import com.xc.app.five_eight_four.http.param.DeleteFriendParams;
import com.xc.app.five_eight_four.http.param.FriendListParams;
import com.xc.app.five_eight_four.http.param.SetRemarkParams;
import com.xc.app.five_eight_four.http.param.UpdateCollectParams;
import com.xc.app.five_eight_four.http.response.CreateGroupResponse;
import com.xc.app.five_eight_four.http.response.GroupMemberResponse;
import com.xc.app.five_eight_four.http.response.SearchResultResponse;
import com.xc.app.five_eight_four.http.response.StateResponse;
import com.xc.app.five_eight_four.ui.adapter.FriendsSortAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.SearchResult;
import com.xc.app.five_eight_four.util.DBUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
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
 * 通讯录
 */
@ContentView(R.layout.activity_address_book)
public class AddressBookActivity extends BaseActivity {

    /**
     * Log tag used by the member and group-creation logging below.
     */
    private static final String TAG = "AddressBookActivity";
    @ViewInject(R.id.lv_friends)
    private ListView listView;

    /**
     * Created lazily in the first successful getContacts response and bound to mData, so later
     * refreshes only clear and refill that same list before notifying.
     */
    private FriendsSortAdapter adapter;

    private DbManager db;
    /**
     * Read from the intent in init: 1 starts a group chat, 3 adds friends to the group in groupid,
     * and any other value (0 when the extra is missing) is the plain address book. It is also
     * passed to the adapter.
     */
    private int type;

    /**
     * Only types 1 and 3 set this to true; onCreateOptionsMenu returns it to decide whether the OK
     * action is shown.
     */
    private boolean isShowMenu; //是否显示菜单

    /**
     * Selected user ids, replaced as a whole by each SelectGroupMember event; commit and joinGroup
     * join them into a comma-separated string.
     */
    private List<String> members = new ArrayList<>();
    /**
     * Backing list shared with the adapter; list and context-menu positions index straight into
     * it.
     */
    private List<SearchResult> mData = new ArrayList<>();

    private TextView cancel;
    private TextView create;

    private PopupWindow mGroupinput;
    private View mGroupView;
    private EditText groupname; //群名输入框
    private InputMethodManager imm;
    /**
     * Members already in the group, keyed by user id, taken from the intent; null when the extra
     * is absent, in which case checkSameUser is skipped.
     */
    private Map<Integer, GroupMemberResponse.ResultBean> mapData;
    /**
     * Target group for joinGroup, from the "groupId" extra.
     */
    private String groupid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs first because getContacts' callbacks depend on type, mapData and the EventBus
        // registration that init sets up.
        init();
        getContacts(DBUtils.getInstance().getUserId(), "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_chat, menu);
        // The menu is always inflated, but returning false keeps it from being displayed in the
        // plain address-book mode.
        return isShowMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            // With nothing selected, neither the join request nor the name popup starts.
            if (members.size() == 0) {
                showToast("请选择联系人");
            } else {
                if (type == 3) {
                    joinGroup(); //对已有群添加成员
                } else {
                    // The popup is centred on the decor view and the window is dimmed to 0.5; the
                    // popup's dismiss listener restores it to 1.
                    mGroupinput.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                    setAlpha(0.5f);
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        EventBus.getDefault().register(this);
        db = DBUtils.getInstance().getDbManager();
        type = getIntent().getIntExtra(Settings.INTENT_TYPE, 0);
        mapData = (Map<Integer, GroupMemberResponse.ResultBean>) getIntent().getSerializableExtra("mapData");
        groupid = getIntent().getStringExtra("groupId");
        if (type == 1) {
            isShowMenu = true;
            initActionBar("发起群聊", true);
        } else if (type == 3) {
            isShowMenu = true;
            initActionBar("添加好友入群",true);
        } else {
            initActionBar("通讯录", true);
        }

        // The name popup and its views are built once here and reused for every create attempt.
        mGroupView = LayoutInflater.from(this).inflate(R.layout.pw_groupname, null);
        cancel = mGroupView.findViewById(R.id.tv_cancel);
        create = mGroupView.findViewById(R.id.tv_create);
        groupname = mGroupView.findViewById(R.id.edt_groupname);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGroupinput.dismiss();
            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked: a 10-character name is accepted, an 11-character one
                // is rejected with a toast, and an empty name passes through to commit.
                if (groupname.getText().toString().length() > 10) {
                    Toast.makeText(AddressBookActivity.this, "输入的群名超过10字，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    commit(groupname.getText().toString());
                    mGroupinput.dismiss();
                }
            }
        });


        mGroupinput = new PopupWindow(mGroupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs however the popup closes (cancel, create or an outside tap), restoring the window
        // alpha and clearing the field so the next open starts empty.
        mGroupinput.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
                groupname.setText("");
            }
        });

        imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        mGroupinput.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mGroupinput.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mGroupinput.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Outside touch plus focusable lets a tap outside close the popup while the EditText can
        // still take keyboard input.
        mGroupinput.setOutsideTouchable(true);
        mGroupinput.setFocusable(true);
        mGroupinput.setTouchable(true);
    }

    @Event(R.id.tv_group_list)
    private void toGroupList(View v) {
        startActivity(new Intent(this, GroupListActivity.class));
    }

    /**
     * Delivered on the main thread; the event's list replaces the current selection rather than
     * being merged into it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMembers(SelectGroupMember selectGroupMember) {
        members = selectGroupMember.members;
        for (String member : members) {
            Log.i(TAG, "getMembers: " + member);
        }
    }

    /**
     * Requests the friend list for userId filtered by keyword (every caller here passes an empty
     * keyword) and refills mData in the callback. Each call also re-registers the context menu and
     * replaces the item click listener.
     */
    private void getContacts(int userId, String keyword) {
        FriendListParams params = new FriendListParams(Settings.URL(Settings.MODULE_CHAT,
                Settings.FRIEND_LIST), userId, keyword);
        x.http().get(params, new Callback.CommonCallback<SearchResultResponse>() {

            @Override
            public void onSuccess(SearchResultResponse searchResultResponse) {
                // The list is cleared before the state check, so a failed response leaves the list
                // empty instead of showing stale rows.
                mData.clear();
                if (adapter == null) {
                    adapter = new FriendsSortAdapter(AddressBookActivity.this, mData, type);
                    listView.setAdapter(adapter);
                }

                if (searchResultResponse.isState()) {
                    List<SearchResult> result = searchResultResponse.getResult();
                    // Rows already in the group are flagged before being added, so the adapter
                    // sees the flag on first draw.
                    if(mapData!=null){
                        checkSameUser(result);
                    }
                    mData.addAll(result);
                } else {
                    showToast("快去找好友吧！");
                }

                // Runs for both outcomes so the cleared or refilled list is always redrawn.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("2131755150" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
        //长按弹出选项框
        registerForContextMenu(listView);
        //好友详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In add-to-group mode a tap only serves selection, so no detail screen is opened.
                if (type != 3) {//添加好友入群时不打开好友详情
                    SearchResult searchResult = (SearchResult) adapter.getItem(position);
                    Intent intent = new Intent(AddressBookActivity.this, UserInfoActivity.class);
                    intent.putExtra("targetId", searchResult.getUserId());
                    intent.putExtra("clan_id",getClanId());
                    intent.putExtra("dead",0);
                    intent.putExtra("from","addressBook");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows a confirm dialog; on confirm it asks the server to delete the friendship and, only
     * when the response state is true, removes the row, the Rong private conversation and the
     * local FriendsTable rows.
     */
    private void deleteFriend(final int position) { //长按删除好友
        final SearchResult sr = mData.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除联系人")
                .setMessage("将该联系人删除，将同时删除与该联系人的聊天记录")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        int fid = sr.getUserId();
                        int userId = DBUtils.getInstance().getUserId();
                        DeleteFriendParams params = new DeleteFriendParams(Settings.URL(Settings.MODULE_CHAT, Settings.DELETE_FRIEND), userId, fid);
                        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                            @Override
                            public void onSuccess(StateResponse stateResponse) {
                                if (stateResponse.isState()) {
                                    showToast("删除好友成功");
                                    // position is the index captured when the context menu was
                                    // used, so it refers to mData as it was then.
                                    mData.remove(position);
                                    adapter.notifyDataSetChanged();

                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, String.valueOf(fid), new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            Log.e(TAG, "删除好友列表成功>>>>>" + aBoolean);
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                            Log.e(TAG, "删除好友列表失败>>>>>" + errorCode.toString());
                                        }
                                    });

                                    WhereBuilder builder = WhereBuilder.b();
                                    // Local rows are matched on the user_id column against the
                                    // friend id as a string; a failed delete is only logged.
                                    builder.and("user_id", "=", String.valueOf(fid));
                                    try {
                                        db.delete(FriendsTable.class, builder);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    showToast("删除好友失败，请稍后再试");
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {

                            }

                            @Override
                            public void onCancelled(CancelledException e) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Prompts for a remark; an empty remark is rejected locally with no request. After the server
     * accepts it, the remark is written to the local row, the list is reloaded and Rong's user
     * cache is refreshed.
     */
    private void setRemark(int position) { //设置好友的备注
        final SearchResult sr = mData.get(position);
        final int fid = sr.getUserId(); //好友id
        final int uid = DBUtils.getInstance().getUserId(); //自己的id
        final String iconpath = sr.getPhoto();
        final EditText etRemark = new EditText(this);
        etRemark.setHint("请输入备注");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置备注")
                .setView(etRemark)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final String remark = etRemark.getText().toString();
                        if (TextUtils.isEmpty(remark)) {
                            showToast("备注不能为空，请输入后再试");
                        } else {
                            SetRemarkParams params = new SetRemarkParams(Settings.URL(Settings.MODULE_CHAT, Settings.SET_REMARK), uid, fid, remark);
                            x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                                @Override
                                public void onSuccess(StateResponse stateResponse) {
                                    if (stateResponse.isState()) {

                                        WhereBuilder builder = WhereBuilder.b();
                                        builder.and("user_id", "=", String.valueOf(fid));

                                        try {
                                            // Takes the first local row for this friend and
                                            // overwrites its remark; DbException is only logged.
                                            FriendsTable table = db.selector(FriendsTable.class).where(builder).findFirst();
                                            table.setRemark(remark);
                                            db.update(table);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }

                                        // Reloads from the server so the list shows the new remark
                                        // instead of patching mData in place.
                                        getContacts(DBUtils.getInstance().getUserId(), "");

                                        //设置完备注后刷新融云缓存
                                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(fid), remark, Uri.parse(iconpath)));

                                        showToast("设置好友备注成功");
                                    } else {
                                        showToast("设置好友备注失败，请稍后再试");
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable, boolean b) {

                                }

                                @Override
                                public void onCancelled(CancelledException e) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_friend_details, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // position is the row index in the list, the same index used into mData by deleteFriend
        // and setRemark.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;

        switch (item.getItemId()) {
            case R.id.action_delete:
                deleteFriend(position); //删除好友
                break;
            case R.id.action_set_remark:
                setRemark(position); //设置备注
                break;
        }

        // The superclass result is returned for every item, handled or not.
        return super.onContextItemSelected(item);
    }

    //检测是否为群内好友
    private void checkSameUser(List<SearchResult> result){
        for (int i = 0; i < result.size(); i++) {
            SearchResult searchResult=result.get(i);
            int userId=searchResult.getUserId();
            if(mapData.containsKey(userId)){
                searchResult.setType(-1);
            }
        }
    }


    /**
     * 设置activit的透明度
     *
     * @param alpha 0.0-1.0
     */
    private void setAlpha(float alpha) {
        // Alpha applies to the whole activity window, which is how the popup's dimmed backdrop is
        // produced.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 向服务端提交创建群的请求
     */
    private void commit(final String groupname) {
        // Creates the group with the current user as creator. On success it saves a local
        // GroupTable row, then fires updateGroupInfo and addCollect, which run as independent
        // requests.
        String url = Settings.URL(Settings.MODULE_CHAT, Settings.GREATE_GROUP);
        String m = members.toString();
        // Builds the id list from List.toString: ["12", "34"] gives "[12, 34]", stripping the
        // outer brackets gives "12, 34", and removing spaces gives "12,34".
        String userIds=m.substring(1,m.length()-1).replace("[]","").replace(" ","");
        Log.i(TAG, "onOptionsItemSelected: userIds:"+userIds);
        for (String member : members) {
            Log.i(TAG, "onOptionsItemSelected: " + member);
        }
        RequestParams params = new RequestParams(url);
        params.addParameter("createId",DBUtils.getInstance().getUserId());
        params.addParameter("userIds", userIds);
        // clan_id is sent as the fixed string "1000", the same value used by the rename and join
        // requests.
        params.addParameter("clan_id","1000");

        x.http().get(params, new Callback.CommonCallback<CreateGroupResponse>() {
            @Override
            public void onSuccess(CreateGroupResponse createGroupResponse) {
                if (createGroupResponse.isState()) {
                    // The server's group id becomes the Rong target id, the local GroupTable key
                    // and the id passed to both follow-up requests.
                    final String targetId = String.valueOf(createGroupResponse.getGroupId());

                    //群相关信息保存到本地数据库
                    GroupTable table = new GroupTable(targetId, groupname, Uri.parse(""));
                    try {
                        // A failed local save is only logged; the rename and collect requests
                        // still go out.
                        db.save(table);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    //修改群名称，并启动群聊天
                    updateGroupInfo(targetId, groupname);
                    //通知刷新群列表与收藏的群
                    addCollect(targetId);
                } else {
                    showToast("创建群失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("2131755150" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Marks the new group as collected for the current user. Integer.parseInt cannot fail here
     * because groupId came from String.valueOf of an int.
     */
    private void addCollect(String groupId) {
        //创建群成功之后通知群列表与收藏刷新
        UpdateCollectParams params = new UpdateCollectParams(Settings.URL(Settings.MODULE_CHAT, Settings.CHANGE_GROUP_COLLECT),
                DBUtils.getInstance().getUserId(), Integer.parseInt(groupId), true);

        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse stateResponse) {
                if (stateResponse.isState()) {
                    // String events are broadcast on the default bus; other subscribers use
                    // "refreshGroupList", and this activity's own refreshContacts ignores it
                    // because it only reacts to "refreshContacts".
                    EventBus.getDefault().post("refreshGroupList");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("2131755150" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 将群名称修改
     */
    private void updateGroupInfo(final String groupId, final String groupname) {
        // Sets the group name on the server. Only on success does it open the Rong group chat and
        // close this screen; on failure the user stays here with a toast.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.CHANGE_GROUP_NAME));
        params.addParameter("groupId", groupId);
        params.addParameter("groupName", groupname);
        params.addParameter("clan_id","1000");
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse stateResponse) {
                if (stateResponse.isState()) {

                    // The null check keeps the chat launch from running when RongIM has no
                    // instance, while finish still runs.
                    if (RongIM.getInstance()!=null){
                        RongIM.getInstance().startGroupChat(AddressBookActivity.this,groupId,groupname);
                    }
                    finish();
                } else {
                    showToast("修改群名称失败,请稍后再试");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void joinGroup() {
        // Uses the same comma-joining as commit, e.g. ["7", "8"] becomes "7,8", and sends it with
        // groupid to add the members to the existing group.
        String m = members.toString();
        String userIds=m.substring(1,m.length()-1).replace("[]","").replace(" ","");
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.JOINGROUPBATCH));
        params.addParameter("groupId",groupid);
        params.addParameter("userIds", userIds);
        params.addParameter("clan_id","1000");

        // The body is requested as a raw String and parsed with Gson into StateResponse in
        // onSuccess.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                StateResponse stateResponse = gson.fromJson(s, StateResponse.class);
                if (stateResponse.isState()){
                    showToast("添加成员成功");
                    // Posts "refreshGroupMember" so subscribers showing this group's members can
                    // reload.
                    EventBus.getDefault().post("refreshGroupMember");
                }else{
                    showToast("添加失败");
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast(throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success and after error, so the screen closes whether or
                // not the join worked.
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshContacts(String from){
        if ("refreshContacts".equals(from)){
            getContacts(DBUtils.getInstance().getUserId(),"");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init so the bus no longer delivers events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
