/*
 * Plain holder for one activity record, with title, content, a closed flag, start and end times as
 * strings, and a count, all set through setters.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 活动记录
 */
public class ActiveRecord {

    private String title;
    private boolean colse;
    private String content;
    /**
     * Start and end times stay as strings, unparsed, in whatever form they were set.
     */
    private String startTime;
    private String endTime;
    /**
     * Stays 0 when it is never set.
     */
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isColse() {
        return colse;
    }

    public void setColse(boolean colse) {
        this.colse = colse;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
