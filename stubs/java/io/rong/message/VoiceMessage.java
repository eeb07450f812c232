// Stand-in for the RongCloud chat SDK's voice message: not the library itself. This chat stand-in
// sends text only, so no voice message is ever made here.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * 语音消息
 */
public class VoiceMessage extends MessageContent {

    private Uri uri;

    public Uri getUri() {
        return uri;
    }
}
