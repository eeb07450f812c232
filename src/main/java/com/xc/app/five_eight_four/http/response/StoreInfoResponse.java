/*
 * Store list reply read through DataParser: a boolean state plus a list of StoreInfo entries.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.StoreInfo;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 店铺列表：state为true时result为店铺
 */
@HttpResponse(parser = DataParser.class)
public class StoreInfoResponse {

    /**
     * Defaults to false, so a reply missing this field reads as failure.
     */
    private boolean state;
    /**
     * Has no default list, so it stays null unless the parser sets it.
     */
    private List<StoreInfo> result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<StoreInfo> getResult() {
        return result;
    }

    public void setResult(List<StoreInfo> result) {
        this.result = result;
    }
}
