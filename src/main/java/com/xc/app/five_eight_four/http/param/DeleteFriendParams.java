/*
 * Holds uid and fid, both as ints here, while AddFriendParams takes fid as a string.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 删除好友请求参数
 */
public class DeleteFriendParams extends RequestParams {

    private int uid;
    private int fid;

    public DeleteFriendParams(String url, int uid, int fid) {
        super(url);

        this.uid = uid;
        this.fid = fid;
    }

}
