/*
 * Holds only the token string for the invite-code request.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 获取邀请码请求参数
 */
public class InviteCodeParams extends RequestParams {

    private String token;

    public InviteCodeParams(String url, String token) {
        super(url);

        this.token = token;
    }

}
