/*
 * List of people available for worship, read through DataParser as a three-valued numeric state
 * plus a list of WorshipPeople.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.WorshipPeople;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 可祭拜先人列表：state 1有数据，-1没有，0服务器错误
 */
@HttpResponse(parser = DataParser.class)
public class WorshipPeopleResponse {

    /**
     * Three-way code, so testing only for 1 lumps the no-data and error cases together.
     */
    private int state;
    /**
     * Has no default list, so it stays null unless the parser sets it; guard before iterating.
     */
    private List<WorshipPeople> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<WorshipPeople> getResult() {
        return result;
    }

    public void setResult(List<WorshipPeople> result) {
        this.result = result;
    }
}
