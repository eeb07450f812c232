// Stand-in for the RongCloud chat SDK's text message: not the library itself.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * 文本消息
 */
public class TextMessage extends MessageContent {

    private final String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }
}
