// Stand-in for the RongCloud chat SDK's conversation model: not the library itself.
package io.rong.imlib.model;

/**
 * 会话
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE
    }
}
