/*
 * Carries one int id, fixed at construction and read through its getter.
 */
package com.xc.app.five_eight_four.event;

/**
 * 接受好友申请：applyId为申请记录的id
 */
public class AcceptFriend {

    private int applyId;

    public AcceptFriend(int applyId) {
        this.applyId = applyId;
    }

    public int getApplyId() {
        return applyId;
    }
}
