/*
 * Pairs a numeric id with a display name for one entry in a donation list or a type list.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 捐赠名单或捐赠类型
 */
public class StoreType {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
