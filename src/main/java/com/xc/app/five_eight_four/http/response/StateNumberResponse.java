/*
 * Numeric result of an operation, filled through DataParser, with an extra id field used only by
 * purchase-record saves.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 操作结果：state为数字状态码，1表示成功
 */
@HttpResponse(parser = DataParser.class)
public class StateNumberResponse {

    /**
     * Defaults to 0 when the reply has no state, which is not the success value.
     */
    private int state;
    /** 保存购买记录时返回的记录Id */
    private int worshipId;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getWorshipId() {
        return worshipId;
    }

    public void setWorshipId(int worshipId) {
        this.worshipId = worshipId;
    }
}
