// Stand-in for the RongCloud chat SDK's conversation model: not the library itself.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话：类型、对方（用户或群）id 与消息
 */
public class Conversation {

    public enum ConversationType {
        /**
         * Only three types here; the SDK's enum has more, such as chat room and system.
         */
        PRIVATE("private"), GROUP("group"), DISCUSSION("discussion");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final ConversationType type;
    private final String targetId;
    private final List<Message> messages = new ArrayList<>();

    public Conversation(ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
