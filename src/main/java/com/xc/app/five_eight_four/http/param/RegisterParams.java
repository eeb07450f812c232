/*
 * Bundles a username sign-up request: the URL goes to RequestParams and the three credentials are
 * stored as given.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 注册请求参数
 */
public class RegisterParams extends RequestParams {

    private String username;
    private String password;
    /**
     * Not compared with password anywhere in this class.
     */
    private String confirmPassword;

    public RegisterParams(String url, String username, String password, String confirmPassword) {
        super(url);

        this.username = username;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

}
