/*
 * Names one user by a string id. Nothing in this class assigns it, so here it reads null.
 */
package com.xc.app.five_eight_four.event;

/**
 * 需要下载某用户的聊天信息（昵称、头像）
 */
public class UserInfoMessage {

    private String userid;

    public String getUserid() {
        return userid;
    }
}
