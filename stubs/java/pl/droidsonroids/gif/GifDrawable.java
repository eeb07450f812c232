package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the served library
 * decodes GIFs in native code that cannot load under Robolectric on the JVM. This one shows the
 * GIF's first frame and reads one loop's duration from the frames' delays; it does not animate.
 */
public class GifDrawable extends BitmapDrawable {

    private final int duration;

    public GifDrawable(Resources res, int id) throws IOException {
        this(res, read(res.openRawResource(id)));
    }

    private GifDrawable(Resources res, byte[] gif) throws IOException {
        super(res, first(gif));
        duration = duration(gif);
    }

    /** One loop in milliseconds: the sum of the frames' delays (graphic control extensions). */
    public int getDuration() {
        return duration;
    }

    private static Bitmap first(byte[] gif) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(gif));
        if (bitmap == null) {
            throw new IOException("not a GIF");
        }
        return bitmap;
    }

    private static int duration(byte[] gif) {
        int total = 0;
        for (int i = 0; i + 5 < gif.length; i++) {
            if ((gif[i] & 0xff) == 0x21 && (gif[i + 1] & 0xff) == 0xf9 && gif[i + 2] == 4) {
                total += ((gif[i + 4] & 0xff) | (gif[i + 5] & 0xff) << 8) * 10;
                i += 7;
            }
        }
        return total;
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
