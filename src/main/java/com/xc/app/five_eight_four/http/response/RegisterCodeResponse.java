/*
 * Single boolean result from DataParser; it defaults to false, so a reply missing the field reads
 * as failure.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 验证码发送、校验结果：state为true表示成功
 */
@HttpResponse(parser = DataParser.class)
public class RegisterCodeResponse {

    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
