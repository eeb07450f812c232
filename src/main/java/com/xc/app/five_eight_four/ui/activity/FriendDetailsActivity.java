/*
 * Shows one user's profile (avatar and name) and runs the friend actions for it, choosing
 * behaviour by an integer type read from the launching intent. init reads the type and either
 * fills the header from a Parcelable in the extras or fetches the profile over HTTP through
 * showInfo, which can chain into isFriend to set isAdd; checkFriendId then derives friendid and
 * nickName. The button handler toAdd and the menu handlers (delete, set remark) branch on the same
 * type and on the fields init filled, so type, mSearchResult, checkInfo, friendid and fromChat are
 * shared state that must be set before those handlers run. Successful changes post string events
 * on the default EventBus and keep the local FriendsTable and the RongIM user cache in step.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FriendsTable;
import com.xc.app.five_eight_four.http.param.CheckPassParams;
import com.xc.app.five_eight_four.http.param.DeleteFriendParams;
import com.xc.app.five_eight_four.http.param.FriendListParams;
import com.xc.app.five_eight_four.http.param.IsFriendParams;
import com.xc.app.five_eight_four.http.param.SetRemarkParams;
import com.xc.app.five_eight_four.http.response.OthersUserInfoResponse;
import com.xc.app.five_eight_four.http.response.StateResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.CheckInfo;
import com.xc.app.five_eight_four.ui.entity.SearchResult;
import com.xc.app.five_eight_four.ui.entity.UserDetailInfo;
import com.xc.app.five_eight_four.util.DBUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 好友详情页面
 */
@ContentView(R.layout.activity_friend_details)
public class FriendDetailsActivity extends BaseActivity {
    /**
     * Extras key for the screen type on the non-QR path; the QR path reads its type from
     * Settings.INTENT_TYPE instead.
     */
    public static final String INTENT_TYPE = "IntentType";
    /**
     * Extras key under which the caller passes a Parcelable, a SearchResult or a CheckInfo
     * depending on type.
     */
    public static final String RESULT_DETAILS = "ResultDetails";
    private static final String TAG = "FriendDetailsActivity";
    /**
     * Screen mode, one of the constants below; it is zero when no type extra is present, and zero
     * matches no branch in init or toAdd. acceptAdd changes it to CAN_ADD at runtime.
     */
    private int type;

    /**
     * Screen modes. SEARCH sends the button to the verification screen; CAN_ADD and EXIST open a
     * private chat from the button; QR_CODE takes a user id from a scanned code; GET_ADD accepts
     * an incoming request; FAILURE takes a user id as a string and loads the profile from the
     * server.
     */
    private static final int SEARCH = 1;
    private static final int CAN_ADD = 2;
    private static final int EXIST = 3;
    private static final int QR_CODE = 4;
    private static final int GET_ADD = 5;
    private static final int FAILURE = 6;

    @ViewInject(R.id.iv_head_image)
    private ImageView ivHeadImage;

    @ViewInject(R.id.tv_nickname)
    private TextView tvNickname;

    @ViewInject(R.id.btn_add_friend)
    private Button btnAddFriend;

    /**
     * Set asynchronously by getFriendInfo's success callback.
     */
    private UserDetailInfo userDetailInfo;


    private DbManager mDb;

    /**
     * Set by isFriend from the server reply; until that reply arrives it stays false, so the
     * QR_CODE button path opens the verification screen rather than a chat.
     */
    private boolean isAdd = false;

    /**
     * User id from a scanned code; it is -1 until init reads it, and init falls back to 0 if the
     * extra is missing.
     */
    private int qrCodeUid = -1;

    /**
     * Returned from onCreateOptionsMenu, which decides it from type alone each time the menu is
     * built.
     */
    boolean isShowMenu;
    /**
     * Filled by showInfo from the server and by checkFriendId from the passed entity; forwarded to
     * SendVerificationActivity on the QR_CODE and FAILURE paths. photo is filled only by showInfo.
     */
    private String nickName = "";
    private String photo = "";
    private SearchResult mSearchResult;
    private CheckInfo checkInfo;
    /**
     * User id parsed from the string extra "uid" on the FAILURE path.
     */
    private int tId;
    /**
     * Target user id as a string. It comes from the "uid" extra when the screen is opened from
     * chat, otherwise from checkFriendId. It is the RongIM conversation target and the local table
     * key when saving a remark.
     */
    private String friendid;
    /**
     * True only when CAN_ADD was opened with isFromChat equal to "fromChat"; then no Parcelable is
     * read and the ids come from friendid.
     */
    private boolean fromChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_friend_details, menu);
        // Only CAN_ADD and EXIST return true, which shows the delete and remark items. After
        // acceptAdd switches type to CAN_ADD and calls invalidateOptionsMenu, this runs again and
        // the items appear.
        switch (type) {
            case SEARCH:
                isShowMenu = false;
                break;
            case CAN_ADD:
                isShowMenu = true;
                break;
            case EXIST:
                isShowMenu = true;
                break;
            default:
                isShowMenu = false;
                break;
        }
        return isShowMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Picks the target user id for both actions. CAN_ADD uses friendid when opened from chat
        // and checkInfo otherwise; any other type uses mSearchResult, which covers EXIST, the
        // other type for which the menu is shown. Example: EXIST with a SearchResult for user 42
        // deletes or renames friend 42 for the logged-in user.
        switch (id) {
            case R.id.action_delete://删除好友
                if (type == CAN_ADD) {
                    if (fromChat) {
                        deleteFriend(DBUtils.getInstance().getUserId(), Integer.valueOf(friendid));
                    } else {
                        deleteFriend(DBUtils.getInstance().getUserId(), checkInfo.getUserId());
                    }
                } else {
                    deleteFriend(DBUtils.getInstance().getUserId(), mSearchResult.getUserId());
                }
                break;
            case R.id.action_set_remark://设置备注
                if (type == CAN_ADD) {
                    if (fromChat) {
                        setRemark(DBUtils.getInstance().getUserId(), Integer.valueOf(friendid));
                    } else {
                        setRemark(DBUtils.getInstance().getUserId(), checkInfo.getUserId());
                    }
                } else {
                    setRemark(DBUtils.getInstance().getUserId(), mSearchResult.getUserId());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        initActionBar("详细资料");
        mDb = DBUtils.getInstance().getDbManager();
        Bundle bundle = null;
        // A launch from the QR scanner carries its type and uid as plain extras and leaves bundle
        // null, so branches that read bundle need the non-QR path with extras present.
        if (getIntent().getBooleanExtra("IsFromQRCode", false)) {
            type = getIntent().getIntExtra(Settings.INTENT_TYPE, 0);
            qrCodeUid = getIntent().getIntExtra(Settings.DATA, 0);
        } else {
            bundle = getIntent().getExtras();
            if (bundle != null) {
                type = bundle.getInt(INTENT_TYPE);
            }
        }
        // Each branch fills the header either directly from the passed Parcelable or, for
        // fromChat, QR_CODE and FAILURE, asynchronously through showInfo. In the async cases the
        // avatar and name appear only once the HTTP reply arrives.
        switch (type) {
            case SEARCH://搜索
                btnAddFriend.setTag(true);
                mSearchResult = bundle.getParcelable(RESULT_DETAILS);
                x.image().bind(ivHeadImage, mSearchResult.getPhoto());
                tvNickname.setText(mSearchResult.getNickname());
                break;
            case CAN_ADD:
                btnAddFriend.setTag(false);
                btnAddFriend.setText("发消息");
                String isFromChat = getIntent().getStringExtra("isFromChat");
                // Chat launches pass only the uid as a string, and Integer.valueOf throws
                // NumberFormatException if it isn't numeric. showInfo runs here without the friend
                // check.
                if (isFromChat != null && "fromChat".equals(isFromChat)) {
                    isShowMenu = false;
                    fromChat = true;
                    friendid = getIntent().getStringExtra("uid");
                    showInfo(Integer.valueOf(friendid), false);
                } else {
                    checkInfo = bundle.getParcelable(RESULT_DETAILS);
                    x.image().bind(ivHeadImage, checkInfo.getPhoto());
                    tvNickname.setText(checkInfo.getNickname());
                }
                break;
            case EXIST://已存在的人
                btnAddFriend.setTag(false);
                btnAddFriend.setText("发消息");
                mSearchResult = bundle.getParcelable(RESULT_DETAILS);
                x.image().bind(ivHeadImage, mSearchResult.getPhoto());
                // Only an exact empty remark falls back to the nickname; any other remark value is
                // shown as the title.
                String remark = mSearchResult.getRemark();
                if ("".equals(remark)) {
                    tvNickname.setText(mSearchResult.getNickname());
                } else {
                    tvNickname.setText(remark);
                }
                break;
            case QR_CODE:
                // check is true, so after the profile loads, isFriend decides isAdd and relabels
                // the button if the two are not friends.
                showInfo(qrCodeUid, true);
                break;
            case GET_ADD:
                btnAddFriend.setText("接受");
                checkInfo = bundle.getParcelable(RESULT_DETAILS);
                tvNickname.setText(checkInfo.getNickname());
                x.image().bind(ivHeadImage, checkInfo.getPhoto());
                break;
            case FAILURE:
                btnAddFriend.setTag(true);
                tId = Integer.valueOf(bundle.getString("uid"));
                // The uid arrives as a string in the bundle and is parsed here; as with QR_CODE,
                // the profile load chains into the friend check.
                showInfo(tId, true);
                break;
        }
        // Runs after the switch so that friendid and nickName reflect whichever Parcelable was
        // read. For QR_CODE, FAILURE and fromChat no Parcelable is set, and those fields keep
        // their earlier values.
        checkFriendId();
    }

    /**
     * 得到好友信息
     *
     * @param uid 好友id
     */
    private void getFriendInfo(int uid) {
        // Requests the GET_USER_INFO endpoint and stores the parsed UserDetailInfo. Errors and
        // cancellations do nothing, leaving the field as it was.
        FriendListParams params = new FriendListParams(Settings.URL(Settings.MODULE_CHAT, Settings.GET_USER_INFO), uid);
        x.http().get(params, new Callback.CommonCallback<UserDetailInfo>() {
            @Override
            public void onSuccess(UserDetailInfo response) {
                userDetailInfo = response;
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
     * 显示信息
     *
     * @param uid   用户id
     * @param check 是否检查好友
     */
    private void showInfo(int uid, final boolean check) {
        // Fetches the SEE_USER_INFO profile. On success it stores the nickname and photo in the
        // fields toAdd later forwards, updates the header and, when check is true, chains into the
        // friend check for the same uid. Errors show a toast with the exception message.
        FriendListParams params = new FriendListParams(Settings.URL(Settings.MODULE_CHAT, Settings.SEE_USER_INFO), uid);
        x.http().get(params, new Callback.CommonCallback<OthersUserInfoResponse>() {
            @Override
            public void onSuccess(OthersUserInfoResponse response) {
                nickName = response.getNickname();
                photo = response.getPhoto();
                x.image().

                        bind(ivHeadImage, photo);

                tvNickname.

                        setText(nickName);

                if (check) {
                    checkIsFriend(uid);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.failure_info) + ex.getMessage());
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
     * 检查是否为好友
     *
     * @param uid 用户id
     */
    private void checkIsFriend(int uid) {
        // Checks the logged-in user from DBUtils against uid.
        isFriend(DBUtils.getInstance().getUserId(), uid);
    }


    private void isFriend(int uid, int fid) {
        IsFriendParams params = new IsFriendParams(Settings.URL(Settings.MODULE_CHAT, Settings.IS_FRIEND), uid, fid);
        x.http().

                get(params, new Callback.CommonCallback<StateResponse>() {

                    @Override
                    public void onSuccess(StateResponse
                                                  response) {
                        // A true state marks the two as friends, so the QR_CODE button opens a
                        // chat; false resets the button to an add action. Errors leave isAdd
                        // unchanged.
                        if (response.isState()) {
                            showToast("已是好友");
                            isAdd = true;
                        } else {
                            isAdd = false;
                            btnAddFriend.setTag(false);
                            btnAddFriend.setText("加好友");
                        }
                    }

                    @Override
                    public void onError(Throwable
                                                ex, boolean isOnCallback) {
                        showToast(getString(R.string.failure_info) + ex.getMessage());
                    }

                    @Override
                    public void onCancelled(CancelledException
                                                    cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * 添加好友点击事件
     *
     * @param view view
     */
    @Event(R.id.btn_add_friend)
    private void toAdd(View view) {
        // Button action per type. Paths that launch SendVerificationActivity finish this screen.
        // The chat paths keep it open, except CAN_ADD opened from chat.
        switch (type) {
            case SEARCH://搜索
                Intent intent = new Intent(FriendDetailsActivity.this, SendVerificationActivity.class);
                intent.putExtra(RESULT_DETAILS, mSearchResult);
                intent.putExtra("IsFromQRCode", false);
                startActivity(intent);
                finish();
                break;
            case CAN_ADD:
                if (RongIM.getInstance() != null) {
                    if (fromChat) {
                        RongIM.getInstance().startPrivateChat(FriendDetailsActivity.this, String.valueOf(friendid), "聊天");
                        finish();
                    } else {
                        RongIM.getInstance().

                                startPrivateChat(FriendDetailsActivity.this, String.valueOf(checkInfo.

                                        getUserId()), "聊天");
                    }

                }
                break;
            case EXIST://已存在的人
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(FriendDetailsActivity.this, String.valueOf(mSearchResult.getUserId()), "聊天");
                }
                break;
            case QR_CODE:
                // isAdd comes from the asynchronous friend check, so a tap before it replies falls
                // to the else branch.
                if (isAdd) {
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().

                                startPrivateChat(FriendDetailsActivity.this, String.valueOf(qrCodeUid), "聊天");
                    }
                } else {
                    intent = new Intent(FriendDetailsActivity.this, SendVerificationActivity.class);
                    intent.putExtra("photo", photo);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("uid", qrCodeUid);
                    intent.putExtra("IsFromQRCode", true);
                    startActivity(intent);
                    finish();
                }
                break;
            case GET_ADD:
                // Passes checkInfo's id, not its user id, as the request identifier for the accept
                // call.
                acceptAdd(checkInfo.getId());
                break;
            case FAILURE:
                intent = new Intent(FriendDetailsActivity.this, SendVerificationActivity.class);
                // Builds a SearchResult from tId plus the name and photo that showInfo loaded. If
                // the profile reply hasn't arrived yet, both are still the initial empty strings.
                mSearchResult = new SearchResult();
                mSearchResult.setUserId(tId);
                mSearchResult.setNickname(nickName);
                mSearchResult.setPhoto(photo);
                intent.putExtra(RESULT_DETAILS, mSearchResult);
                intent.putExtra("IsFromQRCode", false);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 设置备注
     *
     * @param uid 用户id
     * @param fid 好友id
     */
    private void setRemark(final int uid, final int fid) {
        // The remark is typed into an EditText inside the dialog, and the request is sent only
        // from the positive button.
        final EditText etRemark = new EditText(FriendDetailsActivity.this);
        etRemark.setHint("请输入备注");
        AlertDialog dialog = new AlertDialog.Builder(FriendDetailsActivity.this).setTitle("设置备注")
                .setView(etRemark).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String remark = etRemark.getText().toString();
                        // Empty input shows a toast and sends nothing. The dialog still closes, as
                        // AlertDialog buttons dismiss it by default.
                        if (TextUtils.isEmpty(remark)) {
                            showToast("备注不能为空，请输入后再试");
                        } else {
                            SetRemarkParams params = new SetRemarkParams(
                                    Settings.URL(Settings.MODULE_CHAT, Settings.SET_REMARK),
                                    uid,
                                    fid,
                                    remark
                            );
                            x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                                @Override
                                public void onSuccess(StateResponse response) {
                                    if (response.isState()) {
                                        showToast("设置好友备注成功");
                                        // Updates the cached FriendsTable row whose user_id equals
                                        // friendid (not fid), so screens reading the local table
                                        // see the new remark.
                                        WhereBuilder b = WhereBuilder.b();
                                        b.and("user_id", "=", friendid);
                                        try {
                                            FriendsTable friendsTable = mDb.selector(FriendsTable.class).where(b).findFirst();
                                            friendsTable.setRemark(remark);
                                            mDb.update(friendsTable);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        tvNickname.setText(remark);
                                        // Screens subscribed to the "refreshContacts" string event
                                        // reload their contact data.
                                        EventBus.getDefault().post("refreshContacts");
                                        // Refreshes RongIM's cached name for this user so chat
                                        // views show the remark. The photo comes from showInfo
                                        // when the screen was opened from chat; otherwise it comes
                                        // from the passed Parcelable, with mSearchResult checked
                                        // before checkInfo.
                                        if (fromChat) {
                                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(friendid, remark, Uri.parse(photo)));
                                        } else if (mSearchResult != null) {
                                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(mSearchResult.getUserId()), remark, Uri.parse(mSearchResult.getPhoto())));
                                        } else if (checkInfo != null) {
                                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(friendid, remark, Uri.parse(checkInfo.getPhoto())));
                                        }
                                    } else {
                                        showToast("设置好友备注失败，请稍后再试");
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
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /*
     *检查好友为id和备注的返回
     */
    private void checkFriendId() {
        // Derives friendid and the display name from the passed entity: the remark if non-empty,
        // else the nickname. Example: remark "" and nickname "abc" give nickName "abc". If both
        // entities were set, checkInfo's values win because they are applied second.
        if (mSearchResult != null) {
            friendid = String.valueOf(mSearchResult.getUserId());
            nickName = mSearchResult.getRemark();
            if ("".equals(nickName)) {
                nickName = mSearchResult.getNickname();
            }

        }
        if (checkInfo != null) {
            friendid = String.valueOf(checkInfo.getUserId());
            nickName = checkInfo.getRemark();
            if ("".equals(nickName)) {
                nickName = checkInfo.getNickname();
            }
        }
    }

    /**
     * 删除好友
     *
     * @param uid 用户id
     * @param fid 好友id
     */
    private void deleteFriend(final int uid, final int fid) {
        // Asks for confirmation first. The message warns that chat history is deleted too, which
        // the success path does by removing the private RongIM conversation.
        AlertDialog dialog = new AlertDialog.Builder(FriendDetailsActivity.this).setTitle("删除联系人").
                setMessage("将该联系人删除，将同时删除与该联系人的聊天记录").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteFriendParams params = new DeleteFriendParams(
                        Settings.URL(Settings.MODULE_CHAT, Settings.DELETE_FRIEND),
                        uid,
                        fid
                );
                x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                    @Override
                    public void onSuccess(StateResponse response) {
                        // On success it posts "refreshContacts" and "addApplyList", removes the
                        // RongIM conversation keyed by friendid, deletes local FriendsTable rows
                        // whose user_id equals fid, then closes the screen. A false state or a
                        // network error keeps the screen open and shows a toast.
                        if (response.isState()) {
                            showToast("删除好友成功");
                            EventBus.getDefault().post("refreshContacts");
                            EventBus.getDefault().post("addApplyList");
                            // The removal result is only logged. The screen closes regardless,
                            // because finish runs right after this request is issued.
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, friendid, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    Log.e(TAG, "删除好友列表成功>>>>>" + aBoolean);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Log.e(TAG, "删除好友列表失败>>>>>" + errorCode.toString());
                                }
                            });
                            WhereBuilder b = WhereBuilder.b();
                            b.and("user_id", "=", String.valueOf(fid));
                            try {
                                mDb.delete(FriendsTable.class, b);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            showToast("删除好友失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showToast(getString(R.string.failure_info) + ex.getMessage());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    /**
     * 添加
     *
     * @param id id
     */
    private void acceptAdd(int id) {
        // Sends the request id with the constant 1 as the second argument to the CHECK_PASS
        // endpoint.
        CheckPassParams params = new CheckPassParams(Settings.URL(Settings.MODULE_CHAT, Settings.CHECK_PASS), id, 1);
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse response) {
                // On success the screen becomes a friend view in place. The button now sends a
                // message, type becomes CAN_ADD so toAdd opens a chat with checkInfo's user, and
                // invalidateOptionsMenu rebuilds the menu so delete and remark appear.
                // "addApplyList" lets the request list refresh.
                if (response.isState()) {
                    showToast("添加好友成功");
                    EventBus.getDefault().post("addApplyList");
                    btnAddFriend.setText("发消息");
                    type = CAN_ADD;
                    invalidateOptionsMenu();
                } else {
                    showToast("添加好友失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.failure_info) + ex.getMessage());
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
