/*
 * Holds a stranger's user code; it has a getter but no setter, so only reflective binding fills
 * it.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 陌生人信息，调用方用Gson按字段名解析
 */
@HttpResponse(parser = DataParser.class)
public class StrangerResponse {

    /**
     * Stays null when the reply has no such key.
     */
    private String userCode;

    public String getUserCode() {
        return userCode;
    }
}
