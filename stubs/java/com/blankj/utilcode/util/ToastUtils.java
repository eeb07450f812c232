// Stand-in for AndroidUtilCode's toasts: not the library itself; shows a Toast on the main thread
// with the application context xUtils holds.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.xutils.x;

/**
 * 吐司
 */
public class ToastUtils {

    public static void showShort(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(x.app(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showLong(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(x.app(), text, Toast.LENGTH_LONG).show());
    }
}
