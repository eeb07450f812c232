// Stand-in for the cloud video-upload SDK: not the SDK itself. The cloud service cannot be had
// here, so nothing is ever uploaded; the editor only constructs this object.
package com.xc.app.five_eight_four.util.videoupload;

import android.content.Context;

/**
 * 视频上传
 */
public class TXUGCPublish {

    public TXUGCPublish(Context context, String customKey) {
    }
}
