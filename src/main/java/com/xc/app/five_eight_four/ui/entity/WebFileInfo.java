/*
 * Describes a web page bundle for screen casting: an int state, a zip address and the file name of
 * the first HTML page.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 投屏展示网页：state为200时zip是压缩包地址，oneHtml是首页文件名
 */
public class WebFileInfo {

    private int state;
    private String zip;
    private String oneHtml;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getOneHtml() {
        return oneHtml;
    }

    public void setOneHtml(String oneHtml) {
        this.oneHtml = oneHtml;
    }
}
