/*
 * Shows a system toast on the application context for text or a string resource, choosing the
 * duration by the text's length.
 */
package com.xc.app.five_eight_four.util;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.xc.app.five_eight_four.BaseApplication;

public class ToastUtil
{

    public static void show(CharSequence str) {
        if (str != null) {
            // Nine characters or fewer get LENGTH_SHORT, ten or more get LENGTH_LONG, and null
            // text shows nothing.
            if (str.length() < 10){
                Toast.makeText(BaseApplication.mContext, str, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BaseApplication.mContext, str, Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void show(@StringRes int resId) {
        String str = BaseApplication.mContext.getString(resId);
        show(str);
    }

    public static void show() {
    }
}
