/*
 * Holds only the duty name, null until set; it is the element type of the JobInfo list.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 职务
 */
public class Job {

    private String dutyName;

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }
}
