/*
 * Carries a list of strings named cityList. It stays null until setCityList runs, and the getter
 * returns that same list object.
 */
package com.xc.app.five_eight_four.event;

import java.util.List;

/**
 * 选定姓氏后发出的事件，携带选中的姓氏id
 */
public class FirstNamePickEvent {

    private List<String> cityList;

    public List<String> getCityList() {
        return cityList;
    }

    public void setCityList(List<String> cityList) {
        this.cityList = cityList;
    }
}
