/*
 * Request parameters for adding a friend, built for the given url. uid is stored as an int, fid as
 * a string, and content as the message text. The fields are only assigned here; the RequestParams
 * base picks them up by field name.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 添加好友请求参数
 */
public class AddFriendParams extends RequestParams {

    private int uid;
    private String fid;
    private String content;

    public AddFriendParams(String url, int uid, String fid, String content) {
        super(url);

        this.uid = uid;
        this.fid = fid;
        this.content = content;
    }

}
