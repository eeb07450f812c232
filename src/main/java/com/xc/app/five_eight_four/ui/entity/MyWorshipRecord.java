/*
 * An int id with a name and a time string. Because time is text, ordering by it depends on its
 * format rather than on a parsed date.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 我祭拜过的先人
 */
public class MyWorshipRecord {

    private int id;
    private String detailName;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
