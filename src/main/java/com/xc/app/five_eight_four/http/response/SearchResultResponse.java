/*
 * Wraps a user or friend search reply read through DataParser: a boolean state plus a list of
 * SearchResult entries.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.SearchResult;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 搜索到的用户或好友列表
 */
@HttpResponse(parser = DataParser.class)
public class SearchResultResponse {

    private boolean state;
    /**
     * Has no default list, so it stays null unless the parser sets it; guard before iterating.
     */
    private List<SearchResult> result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<SearchResult> getResult() {
        return result;
    }

    public void setResult(List<SearchResult> result) {
        this.result = result;
    }
}
