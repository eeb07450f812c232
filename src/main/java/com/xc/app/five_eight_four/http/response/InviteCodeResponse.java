/*
 * DataParser builds this; it pairs an int status with the invite code as a String.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 邀请码：state 1成功，-1服务器异常，-2 token验证失败，-3 token无效
 */
@HttpResponse(parser = DataParser.class)
public class InviteCodeResponse {

    /**
     * 0 is not one of the listed codes, yet it is what an unset state reads.
     */
    private int state;
    private String number;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
