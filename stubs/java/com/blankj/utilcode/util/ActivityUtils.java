// Stand-in for AndroidUtilCode's ActivityUtils: not the library itself. Starts the intent from the
// application context as a new task.
package com.blankj.utilcode.util;

import android.content.Intent;

import com.xc.app.five_eight_four.BaseApplication;

/**
 * 启动页面
 */
public class ActivityUtils {

    public static void startActivity(Intent intent) {
        BaseApplication.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
