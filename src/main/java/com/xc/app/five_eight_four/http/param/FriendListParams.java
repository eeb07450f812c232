/*
 * Request for friend data with two forms. The uid-only constructor leaves keyword null, and the
 * other also sets a search keyword.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 好友信息请求参数
 */
public class FriendListParams extends RequestParams {

    private int uid;
    private String keyword;

    public FriendListParams(String url, int uid) {
        super(url);

        this.uid = uid;
    }

    public FriendListParams(String url, int uid, String keyword) {
        super(url);
        this.uid = uid;
        this.keyword = keyword;
    }

}
