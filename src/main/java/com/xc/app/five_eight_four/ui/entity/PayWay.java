/*
 * The three values are fixed in the constructor, since there are no setters. imageId is an int,
 * returned as given.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 支付方式：名称、图标和说明
 */
public class PayWay {

    private String name;
    private int imageId;
    private String title;

    public PayWay(String name, int imageId, String title) {
        this.name = name;
        this.imageId = imageId;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }
}
