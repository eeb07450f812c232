/*
 * One price tier built by DataParser: id, a character count and the price as text, all mutable.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 祭文价格档位：字数和价格
 */
@HttpResponse(parser = DataParser.class)
public class OrationPriceResponse {

    private int funeralOrationId;
    /**
     * An int count for the tier; the price beside it is a String and must be converted before any
     * math.
     */
    private int funeralOrationCount;
    private String funeralOrationPrice;

    public int getFuneralOrationId() {
        return funeralOrationId;
    }

    public void setFuneralOrationId(int funeralOrationId) {
        this.funeralOrationId = funeralOrationId;
    }

    public int getFuneralOrationCount() {
        return funeralOrationCount;
    }

    public void setFuneralOrationCount(int funeralOrationCount) {
        this.funeralOrationCount = funeralOrationCount;
    }

    public String getFuneralOrationPrice() {
        return funeralOrationPrice;
    }

    public void setFuneralOrationPrice(String funeralOrationPrice) {
        this.funeralOrationPrice = funeralOrationPrice;
    }
}
