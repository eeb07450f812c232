// Stand-in for the RongCloud chat SDK (chat UI kit): not the library itself. No chat cloud can be
// reached here: RongIMClient is an in-process stand-in that keeps conversations in memory. Until
// connected, a chat does not open and conversation calls fail.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天入口：连接、打开会话、用户与群组信息缓存
 */
public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    /** Asked for a user's name and portrait that is not cached yet. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Asked for a group's name that is not cached yet. */
    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /** Sees each message the user sends: before (it may hand back another) and after sending. */
    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    /** Why a message could not be sent. */
    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }

    private UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;
    private GroupInfoProvider groupInfoProvider;
    private boolean cacheGroupInfo;
    private OnSendMessageListener sendMessageListener;

    /** Names shown for users and groups, by id, as the app refreshes them. */
    private final Map<String, String> userNames = new HashMap<>();
    private final Map<String, String> groupNames = new HashMap<>();
    /** The conversation lists on screen, redrawn when a cached name changes. */
    private final List<Runnable> nameListeners = new ArrayList<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /** isCacheUserInfo: keep what the provider answers, so it is asked once per user. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        INSTANCE.userInfoProvider = provider;
        INSTANCE.cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        INSTANCE.groupInfoProvider = provider;
        INSTANCE.cacheGroupInfo = isCacheGroupInfo;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * Sends through the client, the message passing the send listener first; null when not
     * connected. Once connected nothing fails here, so onSent gets no error code.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        String me = RongIMClient.getInstance().getCurrentUserId();
        if (me != null && sendMessageListener != null) {
            content = sendMessageListener.onSend(new Message(me, content)).getContent();
        }
        Message sent = RongIMClient.getInstance().sendMessage(type, targetId, content);
        if (sent != null && sendMessageListener != null) {
            sendMessageListener.onSent(sent, null);
        }
        return sent;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    /**
     * Opens rong://PACKAGE/conversation/TYPE?targetId=ID&title=TITLE, the address the app's
     * conversation screen is declared for.
     */
    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (RongIMClient.getInstance().getCurrentUserId() == null) {
            Toast.makeText(context, "聊天服务未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        nameChanged(userNames.put(userInfo.getUserId(), userInfo.getName()), userInfo.getName());
    }

    public void refreshGroupInfoCache(Group group) {
        nameChanged(groupNames.put(group.getId(), group.getName()), group.getName());
    }

    public void addNameListener(Runnable listener) {
        nameListeners.add(listener);
    }

    public void removeNameListener(Runnable listener) {
        nameListeners.remove(listener);
    }

    /** Posted, so a list drawing its titles (which may fill the cache) is not redrawn inside that. */
    private void nameChanged(String before, String after) {
        if (TextUtils.equals(before, after)) {
            return;
        }
        for (Runnable listener : nameListeners) {
            new Handler(Looper.getMainLooper()).post(listener);
        }
    }

    /** The name a conversation shows: the cached user or group name, or else its id. */
    public String getConversationTitle(Conversation conversation) {
        if (conversation.getConversationType() != Conversation.ConversationType.GROUP) {
            return getUserName(conversation.getTargetId());
        }
        String name = groupNames.get(conversation.getTargetId());
        if (name == null && groupInfoProvider != null) {
            Group group = groupInfoProvider.getGroupInfo(conversation.getTargetId());
            if (group != null) {
                name = group.getName();
                if (cacheGroupInfo) {
                    refreshGroupInfoCache(group);
                }
            }
        }
        return name != null ? name : conversation.getTargetId();
    }

    /** A user's cached name, or else the id. */
    public String getUserName(String userId) {
        String name = userNames.get(userId);
        if (name == null && userInfoProvider != null) {
            UserInfo user = userInfoProvider.getUserInfo(userId);
            if (user != null) {
                name = user.getName();
                if (cacheUserInfo) {
                    refreshUserInfoCache(user);
                }
            }
        }
        return name != null ? name : userId;
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        userNames.clear();
        groupNames.clear();
        userInfoProvider = null;
        groupInfoProvider = null;
        sendMessageListener = null;
    }
}
