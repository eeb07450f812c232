/*
 * Wraps one suggested keyword in a single string value, which is null until set.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 创建简报时推荐的搜索关键词
 */
public class BriefSearchKeyword {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
