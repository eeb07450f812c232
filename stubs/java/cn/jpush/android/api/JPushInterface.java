// Stand-in for the JPush push SDK: not the library itself. No push service here; nothing to stop.
package cn.jpush.android.api;

import android.content.Context;

/**
 * 推送入口
 */
public class JPushInterface {

    public static void stopPush(Context context) {
    }
}
