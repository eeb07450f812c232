/*
 * Read-only reply with one int state and no setter; an unset state reads 0.
 */
package com.xc.app.five_eight_four.http.response;

/**
 * 投影设备连接结果：1已连接，0没有设备
 */
public class ConnectResponse {

    private int state;

    public int getState() {
        return state;
    }
}
