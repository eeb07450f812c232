/*
 * Mutable result DataParser builds for a donation made without a code; on success it also carries
 * the new account's user code and password as plain strings.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 空码记录功德结果：1成功(附新建的用户号和登录密码)，0服务器未返回参数，-1 token无效
 */
@HttpResponse(parser = DataParser.class)
public class DonateResponse {

    /**
     * An unset state reads 0, matching the code for no parameters returned; userCode and password
     * matter only when it is 1.
     */
    private int state;
    private String userCode;
    private String password;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
