// Stand-in for AndroidUtilCode's logger: not the library itself; writes to android.util.Log.
package com.blankj.utilcode.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    public static void d(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            sb.append(sb.length() == 0 ? "" : " ").append(o);
        }
        Log.d("LogUtils", sb.toString());
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
