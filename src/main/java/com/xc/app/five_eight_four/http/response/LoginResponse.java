/*
 * Result of a login or token refresh, filled by DataParser: status, token key, customer id and a
 * first-login flag.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 登录、刷新token结果：state为1成功，key为登录凭证token
 */
@HttpResponse(parser = DataParser.class)
public class LoginResponse {

    private int state;
    private String key;
    /**
     * An int id that reads 0 until it is set.
     */
    private int customerId;
    /**
     * Defaults to false, so a reply that omits it reads as a returning user.
     */
    private boolean firstLogin;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }
}
