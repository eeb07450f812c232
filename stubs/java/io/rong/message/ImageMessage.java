// Stand-in for the RongCloud chat SDK's image message: not the library itself. This chat stand-in
// sends text only, so no image message is ever made here.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * 图片消息
 */
public class ImageMessage extends MessageContent {

    private Uri remoteUri;

    public Uri getRemoteUri() {
        return remoteUri;
    }
}
