/*
 * DataParser builds this from the server's answer: a boolean already-shared flag and an int day
 * window.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 该号码是否在day天内已分享过
 */
@HttpResponse(parser = DataParser.class)
public class IsSendResponse {

    private boolean state;
    /**
     * An int count of days that reads 0 when absent.
     */
    private int day;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
