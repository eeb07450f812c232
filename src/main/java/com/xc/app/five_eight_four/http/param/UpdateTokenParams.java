/*
 * Carries a ticket refresh request, keeping a token and a mac string beside the URL given to
 * RequestParams.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 刷新票据请求参数
 */
public class UpdateTokenParams extends RequestParams {

    private String token;
    private String mac;

    public UpdateTokenParams(String url, String token, String mac) {
        super(url);

        this.token = token;
        this.mac = mac;
    }

}
