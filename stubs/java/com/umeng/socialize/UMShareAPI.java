// Stand-in for the Umeng share SDK's sign-in entry: not the library itself. No platform can be
// reached here, so a sign-in always ends with an error and no user.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方登录入口：此处无第三方平台，授权总是失败
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, 0, new IllegalStateException("第三方登录服务不可用"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
