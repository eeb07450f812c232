/*
 * Holds one page of MyWorshipRecord rows and an int status from DataParser; no page number is kept
 * here.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.MyWorshipRecord;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 我的祭拜记录（分页）：state 1有数据，0没有，-2服务器错误
 */
@HttpResponse(parser = DataParser.class)
public class MyWorshipRecordResponse {

    /**
     * 0 (no data) equals the unset default, so an unfilled reply reads as an empty page.
     */
    private int state;
    private List<MyWorshipRecord> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<MyWorshipRecord> getResult() {
        return result;
    }

    public void setResult(List<MyWorshipRecord> result) {
        this.result = result;
    }
}
