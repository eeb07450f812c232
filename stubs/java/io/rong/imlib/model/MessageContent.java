// Stand-in for the RongCloud chat SDK's message content: not the library itself.
package io.rong.imlib.model;

/**
 * 消息内容
 */
public abstract class MessageContent {
}
