/*
 * Wraps a member search reply read through DataParser: a numeric state plus a list of
 * SearchMemberResult entries.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.SearchMemberResult;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 按手机号搜索成员：state 1 找到，0 没有
 */
@HttpResponse(parser = DataParser.class)
public class SearchMemberResponse {

    /**
     * An int rather than a boolean, so compare it with 1 instead of treating it as a flag.
     */
    private int state;
    /**
     * Has no default list, so it stays null unless the parser sets it; guard before iterating.
     */
    private List<SearchMemberResult> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<SearchMemberResult> getResult() {
        return result;
    }

    public void setResult(List<SearchMemberResult> result) {
        this.result = result;
    }
}
