package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 音乐信息表
 */
@Table(name = "music_info")
public class MusicInfoTable {
    //自增Id
    @Column(name = "id", isId = true)
    private int id;
    //音乐Id
    @Column(name = "music_id")
    private long musicId;

    public MusicInfoTable() {
    }
}
