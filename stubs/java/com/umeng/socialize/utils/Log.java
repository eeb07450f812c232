// Stand-in for the Umeng share SDK's logger: not the library itself; writes to android.util.Log.
package com.umeng.socialize.utils;

/**
 * 友盟日志
 */
public class Log {

    public static void d(String msg) {
        android.util.Log.d("umengsocial", msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
