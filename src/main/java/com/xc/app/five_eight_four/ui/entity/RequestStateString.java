/*
 * Holds only a string state code; UpLoadQrCodeState and UpQrCodeInfo extend it with their own
 * payload.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 以字符串表示的请求状态
 */
public class RequestStateString {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
