// Stand-in for the RongCloud chat SDK's message model: not the library itself.
package io.rong.imlib.model;

/**
 * 一条消息：发送者与内容
 */
public class Message {

    public enum SentStatus {
        SENT, FAILED
    }

    private final String senderUserId;
    private final MessageContent content;

    public Message(String senderUserId, MessageContent content) {
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    /** The kind of content, as the app logs it. */
    public String getObjectName() {
        return content.getClass().getSimpleName();
    }

    /** No message here carries an extra. */
    public String getExtra() {
        return null;
    }

    /** A message is only kept once the client has taken it, so a kept message is sent. */
    public SentStatus getSentStatus() {
        return SentStatus.SENT;
    }
}
