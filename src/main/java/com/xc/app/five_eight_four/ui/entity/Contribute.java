/*
 * Holds where a submission belongs and its ordered paragraphs. The ids and type read 0 until set,
 * and paragraphs stays null until setParagraphs runs, so readers must handle a null list.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 投稿内容，以JSON存入草稿
 */
public class Contribute {
    private int provinceId;
    private int cityId;
    private int type;
    /**
     * The list order is the paragraph order. The getter returns the stored list itself, so a
     * change made through it changes this object.
     */
    private List<ParagraphInfo> paragraphs;

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ParagraphInfo> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(List<ParagraphInfo> paragraphs) {
        this.paragraphs = paragraphs;
    }
}
