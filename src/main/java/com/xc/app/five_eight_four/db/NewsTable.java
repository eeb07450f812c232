/*
 * Maps one cached row of the news table as read-only data. No constructor or setter here writes
 * the fields, so their values come only from rows the database layer loads.
 */
package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地缓存的新闻表
 */
@Table(name = "news")
public class NewsTable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "subject")
    private String subject;
    @Column(name = "description")
    private String description;
    @Column(name = "date")
    private String date;
    //图片本地路径
    @Column(name = "img_local_path")
    private String imgLocalPath;

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns a local file path for the news image, not a remote address.
     */
    public String getImgLocalPath() {
        return imgLocalPath;
    }
}
