/*
 * Carries a user info request: only the URL for RequestParams and one token string.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 用户信息请求参数
 */
public class UserInfoParams extends RequestParams {

    private String token;

    public UserInfoParams(String url, String token) {
        super(url);

        this.token = token;
    }

}
