/*
 * The current user's own rank row, with the same name, rank and count fields as a row of the full
 * ranking. rownum and count read 0 when unset.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 我的投稿排名
 */
public class MyCountRankInfo {

    private String username;
    private int rownum;
    private int count;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
