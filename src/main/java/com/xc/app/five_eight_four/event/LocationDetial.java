/*
 * Exposes type and detail through getters only. Nothing in this class assigns them, so here both
 * stay null.
 */
package com.xc.app.five_eight_four.event;

/**
 * 定位详情事件，type为"2"时detail是详细地址
 */
public class LocationDetial {

    private String type;
    private String detail;

    public String getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }
}
