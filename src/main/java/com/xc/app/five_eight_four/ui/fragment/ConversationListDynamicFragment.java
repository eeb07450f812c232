/*
 * Builds the message-center screen: it embeds RongIM's conversation list as a child fragment,
 * shows login and register prompts when no user is logged in, and sends taps on the contact,
 * group, new-friend and nearby rows to other activities. It registers itself with RongIM to supply
 * user and group display info and to receive send events. User and group lookups read the local
 * database first. On a miss they start an HTTP request whose success pushes the data into RongIM's
 * cache, so the lookup itself returns null and the name shows up later. EventBus delivers
 * new-friend flags and user-info refresh requests while the fragment is registered, between
 * onCreate and onDestroy.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FriendsTable;
import com.xc.app.five_eight_four.db.GroupTable;
import com.xc.app.five_eight_four.event.UserInfoMessage;
import com.xc.app.five_eight_four.http.param.FriendListParams;
import com.xc.app.five_eight_four.http.response.FriendRemarkResponse;
import com.xc.app.five_eight_four.http.response.GroupInfoResponse;
import com.xc.app.five_eight_four.http.response.OthersUserInfoResponse;
import com.xc.app.five_eight_four.ui.activity.AddFriendActivity;
import com.xc.app.five_eight_four.ui.activity.AddressBookActivity;
import com.xc.app.five_eight_four.ui.activity.GroupListActivity;
import com.xc.app.five_eight_four.ui.activity.LoginActivity;
import com.xc.app.five_eight_four.ui.activity.NewUserRegistActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.WinToast;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述:消息中心
 */
public class ConversationListDynamicFragment extends Fragment implements RongIM.UserInfoProvider, View.OnClickListener,RongIM.GroupInfoProvider,RongIM.OnSendMessageListener{

    private static final String TAG = "ConversationList" ;
    private FrameLayout flContent;
    private AutoLinearLayout ll_contact,ll_chat_group,ll_nearbyguy;
    private AutoRelativeLayout ll_newfriend;
    private AutoLinearLayout ll_login;
    private AutoLinearLayout ll_already_login;
    /**
     * Assigned in onCreateView and read by getGroupInfo, whereas getUserInfo fetches the manager
     * from DBUtils on each call.
     */
    private DbManager db;
    /**
     * Badge on the new-friend row: getNewFriend shows it when a new-friend event arrives, and a
     * tap on that row hides it again.
     */
    private TextView tv_newfriendnum;
    private AutoLinearLayout ll_add_friend,ll_invite;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册eventbus
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        db = DBUtils.getInstance().getDbManager();

        View view = inflater.inflate(R.layout.activity_rong, container, false);
        ll_already_login = (AutoLinearLayout) view.findViewById(R.id.ll_already_login);
        ll_login = (AutoLinearLayout) view.findViewById(R.id.ll_login);

        flContent = (FrameLayout) view.findViewById(R.id.rong_content);

        ll_contact = (AutoLinearLayout) view.findViewById(R.id.ll_contact);
        ll_chat_group = (AutoLinearLayout) view.findViewById(R.id.ll_chat_group);
        ll_newfriend = (AutoRelativeLayout) view.findViewById(R.id.ll_newfriend);
        ll_nearbyguy = (AutoLinearLayout) view.findViewById(R.id.ll_nearbyguy);
        tv_newfriendnum = (TextView) view.findViewById(R.id.tv_newfriendnum) ;


        ll_contact.setOnClickListener(this);
        ll_chat_group.setOnClickListener(this);
        ll_newfriend.setOnClickListener(this);
        ll_nearbyguy.setOnClickListener(this);


        ConversationListFragment fragment = new ConversationListFragment();
        // The query parameters are keyed by conversation type name and tell the list whether to
        // merge that type into one entry. With GROUP set to true, all group chats collapse into a
        // single aggregated row. PRIVATE and DISCUSSION are set to false, so each of those chats
        // keeps its own row.
        Uri uri = Uri.parse("rong://" +
                getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                .build();
        // The URI has to be set before the fragment is added, because it decides which
        // conversations the list loads.
        fragment.setUri(uri);
        // The list fragment is a child of this fragment, so it is restored along with it and is
        // placed in R.id.rong_content of this fragment's view. It is only added when none is there.
        if (getChildFragmentManager().findFragmentById(R.id.rong_content) == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.rong_content, fragment);
            // Allowing state loss avoids an IllegalStateException if the state has already been
            // saved. The cost is that the add may not survive a restore.
            transaction.commitAllowingStateLoss();
        }

        //设置用户信息提供者
        RongIM.setUserInfoProvider(this, true);

        //设置群组信息提供者
        RongIM.setGroupInfoProvider(this,true);

        // From here on, outgoing RongIM messages pass through onSend before sending and onSent
        // afterwards.
        RongIM.getInstance().setSendMessageListener(this);

        //没有登陆的情况
        if (!DBUtils.getInstance().isLogin()) {
            // Logged out, the conversation list and the logged-in rows are hidden and only the
            // login/register prompt is shown. When logged in, nothing is changed here, so the
            // visibilities from the layout apply.
            flContent.setVisibility(View.GONE);
            ll_already_login.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
            TextView tvLogin = (TextView) ll_login.findViewById(R.id.tv_login);
            TextView tvRegister = (TextView) ll_login.findViewById(R.id.tv_register);
            tvLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    // Finishing the host activity removes this screen from the back stack once
                    // login opens. The register button below leaves it in place.
                    getActivity().finish();
                }
            });

            tvRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewUserRegistActivity.class);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNewFriend(String haveNewFriend) {
        // The event type is a plain String, so every String posted on the bus reaches this method.
        // Only "newfriend" shows the badge, and other values, such as the "haschecknewfriend" that
        // onClick posts, are ignored here.
        if ("newfriend".equals(haveNewFriend)) {
            tv_newfriendnum.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(UserInfoMessage message) {
        // Re-fetches this user's display name from the server; the result reaches RongIM through
        // its cache, not through a return value.
        downUserInfo(message.getUserid());
    }
    /**
     * 获取用户信息
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // Id "0" gets a fixed display name and avatar with no database or network lookup.
        if (userId.equals("0")){
            UserInfo mis = new UserInfo(userId, "客服", Uri.parse("http://imgsrc.baidu.com/forum/w%3D580/sign=3f3cc633bb096b6381195e583c328733/8cdad2fdfc039245e3f2e0138294a4c27d1e257e.jpg"));
            return mis;
        }
        WhereBuilder b = WhereBuilder.b();
        b.and("user_id", "=", userId);
        FriendsTable findFirst;
        try {
            // When a friend row exists, a non-empty remark wins over the nickname.
            // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
            // nickname.
            findFirst = (FriendsTable) DBUtils.getInstance().getDbManager().selector(FriendsTable.class).where(b).findFirst();
            if (findFirst != null) {
                String remark = findFirst.getRemark();
                if (TextUtils.isEmpty(remark)){
                    UserInfo myUserInfo = new UserInfo(findFirst.getUserId(), findFirst.getNickName(), Uri.parse(findFirst.getPhoto()));
                    return myUserInfo;
                }else {
                    UserInfo myUserInfo = new UserInfo(findFirst.getUserId(),remark, Uri.parse(findFirst.getPhoto()));
                    return myUserInfo;
                }
            }else {
                // On a cache miss the method still returns null. The name appears only after
                // downUserInfo's callback refreshes RongIM's user cache.
                downUserInfo(userId);
            }
        } catch (DbException e) {
            // A database error is only logged: null is returned and no network fetch starts.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        // Only the four rows given this listener in onCreateView reach this switch. Any other id
        // falls through and does nothing.
        switch (v.getId()) {
            case R.id.ll_contact:
                intent.setClass(getActivity(), AddressBookActivity.class);
                intent.putExtra(Settings.INTENT_TYPE, 2);
                startActivity(intent);
                break;
            case R.id.ll_chat_group:
                intent.setClass(getActivity(), GroupListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_newfriend:
                // The badge is hidden locally, and "haschecknewfriend" is broadcast so other
                // subscribers can clear their own new-friend state. getNewFriend here ignores that
                // value.
                tv_newfriendnum.setVisibility(View.GONE);
                EventBus.getDefault().post("haschecknewfriend");
                intent.setClass(getActivity(), AddFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_nearbyguy:
                Toast.makeText(getActivity(), "该功能暂未开放", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public Group getGroupInfo(String s) {
        WhereBuilder b = WhereBuilder.b();
        b.and("groupid", "=", s);
        GroupTable findFirst;
        try {
            findFirst = db.selector(GroupTable.class).where(b).findFirst();
            if (findFirst != null) {
                Group group = new Group(findFirst.getGroupid(), findFirst.getGroupname(), Uri.parse(findFirst.getPortraitUri()));
                return group;
            }else {
                downGroupInfo(s);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached only on a cache miss or a database error, since a found row returns earlier.
        Log.e(TAG, "打印出来的群组id是>>>>>>" + s);
        return null;
    }

    /**
     * Sends the group id to the group-info endpoint. On success, only the group name is taken from
     * the response, and the portrait is not.
     */
    private void downGroupInfo(final String groupid) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.GROUP_INFO));
        params.addParameter("groupId", groupid);
        x.http().post(params, new Callback.CommonCallback<GroupInfoResponse>() {
            @Override
            public void onSuccess(GroupInfoResponse response) {
                RongIM.getInstance().refreshGroupInfoCache(new Group(groupid, response.getGroupName(), Uri.parse("")));
                Log.e(TAG, response.toString() + "下载成功");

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

    private void downUserInfo(final String userId) {
        // uid is the logged-in user and fid the user being looked up, so the remark returned is
        // the one the current user set for that person.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.GETREMARK));
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        params.addParameter("fid", userId);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body arrives as a raw String and is parsed with Gson here, not typed by the
                // HTTP callback as the other requests are.
                FriendRemarkResponse response = new Gson().fromJson(result, FriendRemarkResponse.class);
                String name = response.getRemark();
                // If state is true, the remark is used unless it is exactly "". Unlike
                // getUserInfo, a null remark is not replaced by the nickname here and is passed on
                // as the name.
                if (response.isState()) {
                    if ("".equals(name)) {
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, response.getNickname(), Uri.parse(response.getPhoto())));
                    }else {
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, Uri.parse(response.getPhoto())));
                    }
                }else {
                    // If state is false, the public profile is fetched instead. userId is parsed
                    // as an int, so a non-numeric id makes Integer.valueOf throw
                    // NumberFormatException inside this callback.
                    showInfo(Integer.valueOf(userId));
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
     * 查看他的用户信息
     * @param uid 用户id
     */
    private void showInfo(final int uid){
        // FriendListParams carries the endpoint URL together with the target uid.
        FriendListParams params = new FriendListParams(Settings.URL(Settings.MODULE_CHAT, Settings.SEE_USER_INFO), uid);
        x.http().get(params, new Callback.CommonCallback<OthersUserInfoResponse>() {
            @Override
            public void onSuccess(OthersUserInfoResponse response) {
                // The int uid is turned back into a String for the cache key, so id "42" goes 42 →
                // "42" and matches the id RongIM asked for.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(uid), response.getNickname(), Uri.parse(response.getPhoto())));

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


    @Override
    public Message onSend(Message message) {
        MessageContent content = message.getContent();
        if (content instanceof TextMessage) {
            Log.e("devtag","--onSend:" + ((TextMessage) content).getContent()+", extra="+message.getExtra());
        }
        return message;
    }

    @Override
    public boolean onSent(final Message message, RongIM.SentMessageErrorCode errorCode) {
        Log.e("devtag","onSent:"+ message.getObjectName()+", extra="+message.getExtra());
            // Of the failure codes, only a blacklist rejection is shown to the user. The chatroom,
            // discussion and group cases have empty branches.
            if(message.getSentStatus() == Message.SentStatus.FAILED){
                if (errorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                    //不在聊天室
                } else if (errorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                    //不在讨论组
                } else if (errorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                    //不在群组
                } else if (errorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                    // Uses the application-wide context, so the toast does not depend on this
                    // fragment still being attached.
                    WinToast.toast(BaseApplication.mContext,"你在对方的黑名单中");
                }
            }
        // Whether or not sending failed, the content is logged by type. Voice messages log their
        // local Uri and image messages their remote Uri.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            Log.e(TAG, "onSent-TextMessage:" + ((TextMessage) messageContent).getContent());
        } else if (messageContent instanceof ImageMessage) {//图片消息
            Log.d(TAG, "onSent-ImageMessage:" + ((ImageMessage) messageContent).getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            Log.d(TAG, "onSent-voiceMessage:" + ((VoiceMessage) messageContent).getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            Log.d(TAG, "onSent-RichContentMessage:" + ((RichContentMessage) messageContent).getContent());
        } else {
            Log.d(TAG, "onSent-其他消息，自己来判断处理");
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onCreate, so the bus stops delivering events
        // to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
