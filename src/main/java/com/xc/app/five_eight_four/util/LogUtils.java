/*
 * Thin static wrappers that forward a tag, message and optional Throwable to android.util.Log at
 * debug, info or error level.
 */
package com.xc.app.five_eight_four.util;

import android.util.Log;

/**
 * 日志工具，输出到 android.util.Log
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
