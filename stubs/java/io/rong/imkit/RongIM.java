// Stand-in for the RongCloud chat SDK (chat cloud): not the library itself. No chat cloud can be
// reached here, so it is never connected: a chat does not open and conversation calls fail.
package io.rong.imkit;

import android.content.Context;
import android.widget.Toast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * 聊天入口：未连接聊天服务
 */
public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Toast.makeText(context, "聊天服务未连接", Toast.LENGTH_SHORT).show();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
    }

    public void logout() {
    }
}
