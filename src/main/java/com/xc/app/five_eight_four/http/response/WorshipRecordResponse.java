/*
 * One page of worship records, read through DataParser as a numeric state plus a list of
 * WorshipRecord.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.WorshipRecord;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 先人的祭拜记录（分页）：state 1有数据，0没有，-2服务器错误
 */
@HttpResponse(parser = DataParser.class)
public class WorshipRecordResponse {

    /**
     * Unlike WorshipPeopleResponse, 0 here is not an error; keep the two mappings apart if
     * handling code is shared.
     */
    private int state;
    /**
     * Has no default list, so it stays null unless the parser sets it.
     */
    private List<WorshipRecord> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<WorshipRecord> getResult() {
        return result;
    }

    public void setResult(List<WorshipRecord> result) {
        this.result = result;
    }
}
