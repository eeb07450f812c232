// Stand-in for the Tencent X5 SDK's file reader (com.tencent.smtt.sdk.QbSdk): not the library
// itself. The X5 document reader cannot be had here, so every file answers "can not open", the
// value the SDK gives for a file it cannot show.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;

/**
 * 腾讯浏览服务：打开本地文件
 */
public class QbSdk {

    public static void openFileReader(Context context, String filePath, HashMap<String, String> params,
                                     ValueCallback<String> callback) {
        if (callback != null) {
            callback.onReceiveValue("can not open");
        }
    }
}
