// Stand-in for PhotoView (com.github.chrisbanes.photoview, 2.x): not the library itself. It shows
// its image as a plain ImageView does, without pinch zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放图片控件：此处按普通图片显示
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
