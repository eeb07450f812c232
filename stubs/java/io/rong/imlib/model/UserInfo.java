// Stand-in for the RongCloud chat SDK's user model: not the library itself.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * 聊天用户信息（id、昵称、头像）
 */
public class UserInfo {

    private final String userId;
    private final String name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
