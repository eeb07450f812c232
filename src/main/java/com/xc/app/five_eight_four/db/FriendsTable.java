/*
 * Maps one row of the friends table through xUtils annotations, keeping the friend's id as a
 * string in column user_id.
 */
package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 好友表
 */
@Table(name = "friends")
public class FriendsTable {
    //自增Id
    @Column(name = "id", isId = true)
    private int id;
    //好友Id
    @Column(name = "user_id")
    private String userId;
    //备注
    @Column(name = "remark")
    private String remark;
    //昵称
    @Column(name = "nickName")
    private String nickName;
    //头像
    @Column(name = "photo")
    private String photo;

    public FriendsTable() {
    }

    public String getUserId() {
        return userId;
    }

    public String getRemark() {
        return remark;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Only the remark can be changed. userId, nickName and photo keep the values the row was
     * loaded with, since they have no setters.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
