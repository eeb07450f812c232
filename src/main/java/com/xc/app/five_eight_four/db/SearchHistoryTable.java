/*
 * Maps one row of search_history: a keyword and the moment it was searched. There is no explicit
 * constructor, so Java's default one is used.
 */
package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 新闻搜索历史表
 */
@Table(name = "search_history")
public class SearchHistoryTable {
    @Column(name = "id", isId = true)
    private int id;
    //搜索关键字
    @Column(name = "keyword")
    private String keyword;
    //搜索时间（毫秒）
    @Column(name = "search_time")
    private long searchTime;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * searchTime can only be written through this class; there is no getter for it.
     */
    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
