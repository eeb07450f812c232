package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群组表
 */
@Table(name = "group_info")
public class GroupTable {
    //自增Id
    @Column(name = "id", isId = true)
    private int id;

    public GroupTable() {
    }
}
