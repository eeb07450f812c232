/*
 * A title and an image address, both starting as the empty string, so an unset instance yields ""
 * rather than null.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 族谱分享的自定义标题和图片
 */
public class GetContent {
    private String title = "";
    private String imgUrl = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
