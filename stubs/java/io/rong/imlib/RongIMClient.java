// Stand-in for the RongCloud chat SDK's client: not the library itself. No chat cloud can be reached
// here, so the client is a plain in-process one: a connection is granted to a token from the
// app's own (stand-in) server, and conversations and messages are kept in memory for this process
// only. Nobody else can send to it, so nothing is ever received from another party.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天客户端：连接、会话与消息（仅保存在本进程内存中）
 */
public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    /** The connected user's id, null while not connected. */
    private String currentUserId;
    /** Conversations by "TYPE:targetId", most recently used last. */
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private OnReceiveMessageListener receiveListener;

    public enum ErrorCode {
        /** 未连接聊天服务 */
        NOT_CONNECTED("未连接聊天服务"),
        /** 会话不存在 */
        NOT_FOUND("会话不存在");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {

        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The stand-in server's chat token is "userId:secret"; anything else is refused as an
     * incorrect token.
     */
    public static void connect(String token, ConnectCallback callback) {
        int colon = token == null ? -1 : token.indexOf(':');
        if (colon <= 0 || colon == token.length() - 1) {
            callback.onTokenIncorrect();
            return;
        }
        INSTANCE.currentUserId = token.substring(0, colon);
        callback.onSuccess(INSTANCE.currentUserId);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Ends the connection and forgets this user's conversations. */
    public void logout() {
        currentUserId = null;
        conversations.clear();
        receiveListener = null;
    }

    /** The conversations, the latest first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        java.util.Collections.reverse(list);
        return list;
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(type + ":" + targetId);
        return c == null ? new ArrayList<Message>() : c.getMessages();
    }

    /** Keeps a message from the current user in its conversation; null when not connected. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        if (currentUserId == null) {
            return null;
        }
        String key = type + ":" + targetId;
        Conversation c = conversations.remove(key);
        if (c == null) {
            c = new Conversation(type, targetId);
        }
        conversations.put(key, c);
        Message message = new Message(currentUserId, content);
        c.getMessages().add(message);
        return message;
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            callback.onSuccess(conversations.remove(type + ":" + targetId) != null);
        }
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation c = conversations.get(type + ":" + targetId);
        if (currentUserId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else if (c == null) {
            callback.onError(ErrorCode.NOT_FOUND);
        } else {
            c.getMessages().clear();
            callback.onSuccess(true);
        }
    }
}
