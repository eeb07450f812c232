/*
 * A path string, an int type and a content string for one image. type reads 0 and both strings are
 * null until their setters run.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 轮播内容中的一张图片
 */
public class ImageContent {

    private String path;
    private int type;
    private String content;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
