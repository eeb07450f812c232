/*
 * Store type list reply read through DataParser: a boolean state plus a list of StoreType entries.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.StoreType;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 店铺类型列表：state为true时result为类型
 */
@HttpResponse(parser = DataParser.class)
public class StoreTypeResponse {

    /**
     * Defaults to false, so a reply missing this field reads as failure.
     */
    private boolean state;
    /**
     * Has no default list, so it stays null unless the parser sets it.
     */
    private List<StoreType> result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<StoreType> getResult() {
        return result;
    }

    public void setResult(List<StoreType> result) {
        this.result = result;
    }
}
