/*
 * Holds an activity's title, content and two time strings for Gson. With no getters, Gson reads
 * the private fields directly, so the field names become the JSON keys.
 */
package com.xc.app.five_eight_four.event;

/**
 * 创办活动提交的内容，以Gson转为JSON字符串
 */
public class ActivityJsonStr {

    private String title;
    private String content;
    private String startTime;
    private String endTime;

    public ActivityJsonStr(String title, String content, String startTime, String endTime) {
        this.title = title;
        this.content = content;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
