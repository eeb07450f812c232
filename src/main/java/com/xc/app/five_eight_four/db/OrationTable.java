package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 祭文表
 */
@Table(name = "oration")
public class OrationTable {
    //自增Id
    @Column(name = "id", isId = true)
    private int id;
    //祭拜Id
    @Column(name = "worship_id")
    private int worshipId;

    public OrationTable() {
    }
}
