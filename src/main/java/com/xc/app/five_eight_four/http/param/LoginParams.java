/*
 * Holds username, password, mac and clanId, all as strings. Here clanId is a string, while
 * BannerNewsParams and NewsParams take it as an int.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 登录请求参数
 */
public class LoginParams extends RequestParams {

    private String username;
    private String password;
    private String mac;
    private String clanId;

    public LoginParams(String url, String username, String password, String mac, String clanId) {
        super(url);

        this.username = username;
        this.password = password;
        this.mac = mac;
        this.clanId = clanId;
    }

}
