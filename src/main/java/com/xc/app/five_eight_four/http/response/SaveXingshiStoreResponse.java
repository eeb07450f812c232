/*
 * Result of saving a store, filled through DataParser as the annotation names; a boolean state
 * paired with an int id.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 上传店铺结果：state为true时result为新店铺id
 */
@HttpResponse(parser = DataParser.class)
public class SaveXingshiStoreResponse {

    private boolean state;
    /**
     * Primitive int, so it reads 0 when the reply carries no id; check state before using it.
     */
    private int result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
