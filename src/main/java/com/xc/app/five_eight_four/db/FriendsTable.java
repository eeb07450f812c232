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

    public FriendsTable() {
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
