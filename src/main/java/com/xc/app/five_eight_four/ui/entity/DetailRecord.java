/*
 * One offering line with an id, name, price and time, all held as Strings. Every field is null
 * until set, and price must be parsed before it is summed or compared as a number.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 祭拜详情的一项：祭品、价格和时间
 */
public class DetailRecord {

    private String oblationId;
    private String name;
    private String price;
    private String time;

    public String getOblationId() {
        return oblationId;
    }

    public void setOblationId(String oblationId) {
        this.oblationId = oblationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
