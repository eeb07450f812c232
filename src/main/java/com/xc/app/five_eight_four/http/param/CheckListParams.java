/*
 * Holds a single int uid for the request to the given url.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 好友申请列表请求参数
 */
public class CheckListParams extends RequestParams {

    private int uid;

    public CheckListParams(String url, int uid) {
        super(url);
        this.uid = uid;
    }
}
