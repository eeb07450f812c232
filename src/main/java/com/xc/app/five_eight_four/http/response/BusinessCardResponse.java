/*
 * Wraps a card lookup reply that xUtils builds through DataParser; the int state decides whether
 * result holds a usable card.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.BusinessCard;

import org.xutils.http.annotation.HttpResponse;

/**
 * 名片：state 1成功，0 token失效，-1服务器异常
 */
@HttpResponse(parser = DataParser.class)
public class BusinessCardResponse {

    /**
     * If the parser never sets it, it reads 0, the same value as the token-expired code.
     */
    private int state;
    private BusinessCard result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public BusinessCard getResult() {
        return result;
    }

    public void setResult(BusinessCard result) {
        this.result = result;
    }
}
