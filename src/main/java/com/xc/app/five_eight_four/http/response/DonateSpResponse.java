/*
 * DataParser fills this with an int status and a list of StoreType entries, used for either donor
 * names or donation types.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.StoreType;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 捐赠名单或捐赠类型列表：1成功，0服务器未返回参数，-1没有数据
 */
@HttpResponse(parser = DataParser.class)
public class DonateSpResponse {

    private int state;
    /**
     * Check state first: -1 signals no data, and this list may then be null or empty.
     */
    private List<StoreType> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<StoreType> getResult() {
        return result;
    }

    public void setResult(List<StoreType> result) {
        this.result = result;
    }
}
