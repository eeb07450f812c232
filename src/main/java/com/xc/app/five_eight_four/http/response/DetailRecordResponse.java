/*
 * Holds one page of DetailRecord rows and an int status from DataParser; no page number is kept
 * here.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.DetailRecord;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 祭拜详情（分页）：state 1有数据，0没有，-2服务器错误
 */
@HttpResponse(parser = DataParser.class)
public class DetailRecordResponse {

    /**
     * State 0 (no data) is also the default, so an unset reply looks like an empty page.
     */
    private int state;
    private List<DetailRecord> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<DetailRecord> getResult() {
        return result;
    }

    public void setResult(List<DetailRecord> result) {
        this.result = result;
    }
}
