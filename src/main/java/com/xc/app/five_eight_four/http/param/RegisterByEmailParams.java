/*
 * Bundles an email sign-up request: the URL goes to RequestParams, and the address, mark, password
 * and repeat are stored as given.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 邮箱注册请求参数：服务器向邮箱发送激活验证码
 */
public class RegisterByEmailParams extends RequestParams {

    private String email;
    private String mark;
    private String password;
    /**
     * Kept as passed; this class never compares it with password.
     */
    private String confirmPassword;

    public RegisterByEmailParams(String url, String email, String mark, String password, String confirmPassword) {
        super(url);

        this.email = email;
        this.mark = mark;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

}
