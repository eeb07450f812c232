/*
 * Maps one row of the oration table. It links a text to a worship record and a user, and stores
 * the purchased word count, the price and a bought flag. Content, count and price can be read
 * back. worshipId, userId, the bought flag and time have setters only.
 */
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
    @Column(name = "user_id")
    private int userId;
    //祭文内容
    @Column(name = "content")
    private String content;
    //购买的字数
    @Column(name = "count")
    private int count;
    @Column(name = "price")
    private String price;
    /**
     * Field buy is stored in column is_buy. A new object reads false until setBuy(true) is called.
     */
    @Column(name = "is_buy")
    private boolean buy;
    @Column(name = "time")
    private String time;

    public OrationTable() {
    }

    public void setWorshipId(int worshipId) {
        this.worshipId = worshipId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    /**
     * count is set apart from content, and nothing here keeps it in step with the text's length.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
