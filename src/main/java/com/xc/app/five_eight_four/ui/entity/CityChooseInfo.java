/*
 * Holds a chosen id string and a selected flag. Both are set only through setters, and no getters
 * exist.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 姓氏选择状态：选中项的id和是否选中
 */
public class CityChooseInfo {

    private String cityId;
    private boolean choose;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
