/*
 * Holds one image string. Joining it with a base address is left to callers.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 店铺图片，img为相对路径
 */
public class ImageInfo {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
