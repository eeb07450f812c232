/*
 * Holds uid and fid as ints, the same shape as DeleteFriendParams.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 是否好友请求参数
 */
public class IsFriendParams extends RequestParams {

    private int uid;
    private int fid;

    public IsFriendParams(String url, int uid, int fid) {
        super(url);

        this.uid = uid;
        this.fid = fid;
    }

}
