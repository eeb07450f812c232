/*
 * Read-only status holder; state is a String, so compare it with equals, not ==.
 */
package com.xc.app.five_eight_four.http.response;

/**
 * 只有state的回应："1"成功，"0"失败，"-1"token不正确，"-2"服务器异常
 */
public class OnlyOneResponse {

    private String state;

    public String getState() {
        return state;
    }
}
