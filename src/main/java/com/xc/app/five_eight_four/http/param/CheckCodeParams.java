/*
 * Pairs an SMS code with the account string regAccount for the check request. Both values are
 * strings.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 校验短信验证码请求参数
 */
public class CheckCodeParams extends RequestParams {

    private String code;
    private String regAccount;

    public CheckCodeParams(String url, String code, String regAccount) {
        super(url);

        this.code = code;
        this.regAccount = regAccount;
    }

}
