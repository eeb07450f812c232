/*
 * Read-only reply: a boolean friendship flag, the remark, the nickname to fall back on and a
 * photo; the class itself never chooses between remark and nickname.
 */
package com.xc.app.five_eight_four.http.response;

/**
 * 好友备注：state为true表示是好友，备注为空时用昵称
 */
public class FriendRemarkResponse {

    private boolean state;
    private String remark;
    private String nickname;
    private String photo;

    public boolean isState() {
        return state;
    }

    public String getRemark() {
        return remark;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }
}
