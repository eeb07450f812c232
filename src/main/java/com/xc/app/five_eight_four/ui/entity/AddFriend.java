/*
 * Carries a user id, a type string and a chat token. Only uid and token have setters; type is set
 * only by the three-argument constructor, and no getters exist.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 聊天连接成功后发出的用户信息：用户id、用途与聊天token
 */
public class AddFriend {

    private int uid;
    private String type;
    private String token;

    public AddFriend() {
    }

    public AddFriend(int uid, String type, String token) {
        this.uid = uid;
        this.type = type;
        this.token = token;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
