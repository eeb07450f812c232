/*
 * Reads display metrics from the application context to give screen size and dp-to-pixel
 * conversion.
 */
package com.xc.app.five_eight_four.util;

import android.util.DisplayMetrics;

import com.xc.app.five_eight_four.BaseApplication;

/**
 * 屏幕尺寸与dp换算
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
        // which becomes 17.
        return (int) (dp * metrics().density + 0.5f);
    }
}
