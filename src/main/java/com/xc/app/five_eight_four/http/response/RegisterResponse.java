/*
 * Uses RegisterParser, not DataParser, to fill one int state; an unset state reads 0, the same
 * value as the username-taken code.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.RegisterParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 注册结果：1成功，0用户名已存在，-1两次密码不一致，-2服务器错误
 */
@HttpResponse(parser = RegisterParser.class)
public class RegisterResponse {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
