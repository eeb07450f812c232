/*
 * Carries a collect update request: the URL goes to RequestParams, and userId, groupId and the
 * boolean state are stored privately.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 收藏请求参数
 */
public class UpdateCollectParams extends RequestParams {

    private int userId;
    private int groupId;
    private boolean state;

    public UpdateCollectParams(String url, int userId,
                               int groupId, boolean state) {
        super(url);

        this.userId = userId;
        this.groupId = groupId;
        this.state = state;
    }

}
