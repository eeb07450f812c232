// Stand-in for the Umeng analytics SDK (the served jar's bytecode fails Robolectric's verifier):
// a statistics service that cannot be had here, so nothing is counted or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignIn(String provider, String userId) {
    }
}
