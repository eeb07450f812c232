package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif), whose native decoder
 * cannot load under Robolectric on the JVM: a plain ImageView that shows the GifDrawable it is
 * given (its first frame).
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
