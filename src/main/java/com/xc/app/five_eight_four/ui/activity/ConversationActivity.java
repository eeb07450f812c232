package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.GroupTable;
import com.xc.app.five_eight_four.http.response.FriendRemarkResponse;
import com.xc.app.five_eight_four.http.response.GroupNameResponse;
import com.xc.app.five_eight_four.http.response.StateResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.Locale;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 会话界面
 */
public class ConversationActivity extends BaseActivity {
    private static final String TAG = "ConversationActivity";
    /**
     * Request code for GroupSettingsActivity; its result either renames the title or, with result
     * code 110, closes the chat.
     */
    private static final int REQUEST_TO_SETTINGS = 1;

    private String mTargetId;
    private Conversation.ConversationType mConversationType;
    private String mTargetIds;
    //群名称
    private String groupName = "";
    /**
     * "private" or "group", set synchronously in onCreate; it stays null for other conversation
     * types, and then no menu is inflated.
     */
    private String chat_type;
    private boolean isShowMenu;
    /**
     * Result of the owner check; it is false until the asynchronous reply arrives, so group
     * settings opened earlier receive false.
     */
    private boolean groupKing;
    private DbManager db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        Intent intent = getIntent();
        // Must run before setActionBarTittle, which reads the type and target id set here.
        getIntentDate(intent);
        setActionBarTittle(mConversationType, mTargetId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Picks the menu from chat_type; other values, or null, leave the menu empty.
        if (chat_type != null) {
            switch (chat_type) {
                case "private": //单聊
                    getMenuInflater().inflate(R.menu.menu_chat_personal_detail, menu);
                    break;
                case "group": //群聊
                    getMenuInflater().inflate(R.menu.menu_conversation, menu);
                    break;
                default:

                    break;
            }
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_gruop_info:
                Intent intentGroup = new Intent(this, GroupSettingsActivity.class);
                intentGroup.putExtra(Settings.DATA, mTargetId);
                intentGroup.putExtra("GroupName", groupName);
                // The name is empty until the group info request has succeeded, and the owner flag
                // is false until its check replies.
                intentGroup.putExtra("isKing", groupKing);
                startActivityForResult(intentGroup, REQUEST_TO_SETTINGS);

                break;

            case R.id.action_personal_detail:
                Intent intentPersonal = new Intent(this, UserInfoActivity.class);
                // The target id is parsed as an int, so a non-numeric id throws
                // NumberFormatException.
                intentPersonal.putExtra("targetId", Integer.valueOf(mTargetId));
                intentPersonal.putExtra("clan_id", getClanId());
                intentPersonal.putExtra("dead", 0);
                startActivity(intentPersonal);
                // The conversation is closed once the profile screen is started.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * 设置标题
     */
    private void setActionBarTittle(Conversation.ConversationType mConversationType, String mTargetId) {
        // Without a type no title is set and chat_type stays null.
        if (mConversationType == null) {
            return;
        }
        if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            setPrivateActionBar(mTargetId);
            chat_type = "private";

        } else if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            isShowMenu = true;
            setGroupActionBar(mTargetId);
            checkGroupKing(mTargetId);
            chat_type = "group";
        } else {
            // Other conversation types get a fixed title and leave chat_type null.
            initActionBar("聊天", true);
        }
    }

    /**
     * 检查当前用户是否为群主
     */
    private void checkGroupKing(String mTargetId) {
        RequestParams params = new RequestParams(
                Settings.URL(Settings.MODULE_CHAT, Settings.CHECKKING));
        int userId = DBUtils.getInstance().getUserId();
        params.addParameter("userId", userId);
        params.addParameter("groupId", mTargetId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                StateResponse stateResponse = new Gson().fromJson(result, StateResponse.class);
                // Any reply with state false clears the owner flag, so it follows the latest
                // reply.
                boolean state = stateResponse.isState();
                if (state) {
                    groupKing = true;
                } else {
                    groupKing = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取是否是群主失败>>>" + ex.getMessage());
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
     * 设置私聊标题
     */
    private void setPrivateActionBar(String mTargetId) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.GETREMARK));
        int uid = DBUtils.getInstance().getUserId();
        params.addParameter("uid", uid);
        params.addParameter("fid", mTargetId);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e(TAG, result);
                Gson gson = new Gson();
                FriendRemarkResponse friendRemarkResponse = gson.fromJson(result, FriendRemarkResponse.class);
                String remark = friendRemarkResponse.getRemark();
                boolean state = friendRemarkResponse.isState();
                if (state) {
                    // An empty remark falls back to the friend's nickname, while a false state
                    // gives the generic chat title.
                    if ("".equals(remark)) {
                        initActionBar(friendRemarkResponse.getNickname(), true);
                    } else {
                        initActionBar(remark, true);
                    }
                } else {
                    initActionBar("聊天", true);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged, and the title is left unset.
                Log.e(TAG, String.valueOf(ex.getMessage()));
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
     * 设置群聊标题
     */
    private void setGroupActionBar(final String targetId) {
        RequestParams params = new RequestParams(
                Settings.URL(Settings.MODULE_CHAT, Settings.GROUP_INFO));
        params.addParameter("groupId", targetId);
        x.http().get(params, new Callback.CommonCallback<GroupNameResponse>() {
            @Override
            public void onSuccess(GroupNameResponse response) {
                boolean state = response.isState();

                if (state) {
                    groupName = response.getGroupName();

                    // The local group row is updated before the title is set.
                    checkGroupDb(targetId, groupName);
                    if (groupName.equals("群聊")) {
                        // The title is the name followed by the member count in brackets, so a
                        // group named "A" with count 12 shows "A(12)".
                        initActionBar(groupName + "(" + response.getCount() + ")", true);
                    } else {
                        initActionBar(response.getGroupName() + "(" + response.getCount() + ")", true);
                    }
                } else {
                    // A false state gives the generic group title without a count, and groupName
                    // stays as it was.
                    initActionBar("群聊", true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.get_group_name_failed) + ex.getMessage());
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
     * 封装群组信息到数据库
     */
    private void checkGroupDb(String targetId, String groupName) {

        // db is assigned only here, so it is set only after a successful group info reply.
        db = DBUtils.getInstance().getDbManager();
        try {
            // An existing row is renamed, saved and pushed to the RongIM group cache with an empty
            // portrait URI, while a new row is only saved and the cache is left as is.
            GroupTable findFirst = db.selector(GroupTable.class).where("groupid", "=", targetId).findFirst();
            if (findFirst != null) {
                findFirst.setGroupname(groupName);
                db.saveOrUpdate(findFirst);
                RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, groupName, Uri.parse("")));
            } else {
                GroupTable groupTable = new GroupTable(targetId, groupName, Uri.parse(""));
                db.save(groupTable);
            }


        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK carries the new group name in Settings.DATA, which becomes the title without
        // the member count; result code 110 closes the chat.
        if (requestCode == REQUEST_TO_SETTINGS) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "onActivityResult: 刷新群名称");
                String mData = data.getStringExtra(Settings.DATA);
                getSupportActionBar().setTitle(mData);
                groupName = mData;

            } else if (resultCode == 110) {
                finish();
            }
        }
    }


    /**
     * 接收传递参数
     */
    private void getIntentDate(Intent intent) {
        // Needs a data URI; for example, a last segment of "group" maps to ConversationType.GROUP
        // after upper-casing, and a segment that matches no type makes valueOf throw
        // IllegalArgumentException.
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ROOT));
        enterFragment(mConversationType, mTargetId);

    }

    /**
     * 加载会话页面 ConversationFragment
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);
    }


}
