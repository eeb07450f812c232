// Stand-in for the chat SDK's bundled image loader's plain displayer: not the library itself.
package io.rong.imageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 直接把位图放进 ImageView
 */
public class SimpleBitmapDisplayer {

    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }
}
