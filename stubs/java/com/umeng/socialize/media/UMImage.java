// Stand-in for the Umeng share SDK's image attachment: not the library itself (nothing is ever sent).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 分享卡片上的图片（网络地址或位图）
 */
public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
