/*
 * One draft list entry with an int index, a title and an array of image strings. getTitleImage
 * returns the stored array, so editing it changes this entry.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 草稿箱列表项
 */
public class Draft {

    private int index;
    private String title;
    private String[] titleImage;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String[] titleImage) {
        this.titleImage = titleImage;
    }
}
