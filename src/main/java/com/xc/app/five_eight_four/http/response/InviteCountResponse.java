/*
 * Mutable bean DataParser fills with an int status and toll, an int count.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 邀请成功人数
 */
@HttpResponse(parser = DataParser.class)
public class InviteCountResponse {

    private int state;
    /**
     * Reads 0 both when nobody was invited and when the value is missing.
     */
    private int toll;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getToll() {
        return toll;
    }

    public void setToll(int toll) {
        this.toll = toll;
    }
}
