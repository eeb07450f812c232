/*
 * Wraps one message string that is private and has no getter here.
 */
package com.xc.app.five_eight_four.event;

/**
 * 发送短信时的异常信息（如没有短信权限）
 */
public class ExceptionMessage {

    private String message;

    public ExceptionMessage(String message) {
        this.message = message;
    }
}
