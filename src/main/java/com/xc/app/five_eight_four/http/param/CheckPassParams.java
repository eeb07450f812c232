/*
 * Holds an int id and an int pass value for the request. No range for pass is enforced here.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 通过好友申请请求参数
 */
public class CheckPassParams extends RequestParams {

    private int id;
    private int pass;

    public CheckPassParams(String url, int id, int pass) {
        super(url);

        this.id = id;
        this.pass = pass;
    }

}
