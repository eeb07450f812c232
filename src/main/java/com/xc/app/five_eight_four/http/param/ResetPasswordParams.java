/*
 * Carries a password reset request: the URL goes to the xUtils RequestParams base, and the
 * username, password and confirmation are stored in private fields.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 重置密码请求参数
 */
public class ResetPasswordParams extends RequestParams {

    private String username;
    private String password;
    private String confirmPassword;

    public ResetPasswordParams(String url, String username,
                               String password, String confirmPassword) {
        super(url);

        this.username = username;
        this.password = password;
        this.confirmPassword = confirmPassword;

    }

}
