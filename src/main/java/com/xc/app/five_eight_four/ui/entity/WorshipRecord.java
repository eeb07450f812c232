/*
 * Holds one worship record for an ancestor: a record id, the worshipper's user name, and the time
 * as an unparsed string.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 先人的一条祭拜记录：祭拜人与时间
 */
public class WorshipRecord {

    private int id;
    private String userName;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
