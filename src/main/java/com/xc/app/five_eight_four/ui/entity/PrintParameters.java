/*
 * Groups print options as separate lists: two integer lists named allShiXi and printShiXi, doubles
 * in backguage, font names, font sizes, style beans with an id and a name, and plain style
 * strings. Each list is null until set, and each getter returns the stored reference, not a copy.
 * The class never checks list lengths or links entries across lists by position.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 印刷参数
 */

public class PrintParameters {
    /**
     * Two independent integer lists; nothing here requires one to contain the other or to match
     * its length.
     */
    private List<Integer> allShiXi;
    private List<Double> backguage;
    private List<String> font;
    private List<Integer> fontSize;
    private List<Integer> printShiXi;
    /**
     * Styles are held twice in different shapes, as beans with id and styleName and as plain
     * strings in printStyle2; no code here keeps the two lists consistent.
     */
    private List<PrintStyleBean> printStyle;
    private List<String> printStyle2;

    public List<String> getPrintStyle2() {
        return printStyle2;
    }

    public void setPrintStyle2(List<String> printStyle2) {
        this.printStyle2 = printStyle2;
    }

    public List<Integer> getAllShiXi() {
        return allShiXi;
    }

    public void setAllShiXi(List<Integer> allShiXi) {
        this.allShiXi = allShiXi;
    }

    public List<Double> getBackguage() {
        return backguage;
    }

    public void setBackguage(List<Double> backguage) {
        this.backguage = backguage;
    }

    public List<String> getFont() {
        return font;
    }

    public void setFont(List<String> font) {
        this.font = font;
    }

    public List<Integer> getFontSize() {
        return fontSize;
    }

    public void setFontSize(List<Integer> fontSize) {
        this.fontSize = fontSize;
    }

    public List<Integer> getPrintShiXi() {
        return printShiXi;
    }

    public void setPrintShiXi(List<Integer> printShiXi) {
        this.printShiXi = printShiXi;
    }

    public List<PrintStyleBean> getPrintStyle() {
        return printStyle;
    }

    public void setPrintStyle(List<PrintStyleBean> printStyle) {
        this.printStyle = printStyle;
    }

    /**
     * One style option with an int id, 0 until set, and a styleName that is null until set.
     */
    public static class PrintStyleBean {
        private int id;
        private String styleName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStyleName() {
            return styleName;
        }

        public void setStyleName(String styleName) {
            this.styleName = styleName;
        }
    }
}
