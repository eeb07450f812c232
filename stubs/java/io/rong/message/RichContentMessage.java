// Stand-in for the RongCloud chat SDK's rich (picture and text) message: not the library itself.
// This chat stand-in sends text only, so no rich message is ever made here.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * 图文消息
 */
public class RichContentMessage extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }
}
