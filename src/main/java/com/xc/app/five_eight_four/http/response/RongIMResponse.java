/*
 * Holds the chat token that xUtils fills through RongIMTokenParser, the parser named by the
 * HttpResponse annotation, when a request asks for this type.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.RongIMTokenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 聊天token（code为200时从result中取出）
 */
@HttpResponse(parser = RongIMTokenParser.class)
public class RongIMResponse {

    /**
     * Has no initial value, so it stays null unless the parser sets it.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
