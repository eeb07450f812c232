// Stand-in for the Banner library's image loader (com.youth.banner): not the library itself. The
// caller's subclass draws one item of the banner's image list into the given view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图图片加载
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
