/*
 * Holds the purpose mark and mobile number for a code request beside the URL given to
 * RequestParams; neither value is checked or changed here.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 获取短信验证码请求参数：mark为用途(REGISTER注册，MDYPASSWORD找回密码)
 */
public class RegisterCodeParams extends RequestParams {

    private String mark;
    private String mobile;

    public RegisterCodeParams(String url, String mark, String mobile) {
        super(url);

        this.mark = mark;
        this.mobile = mobile;
    }

}
