/*
 * Holds the title and image for sharing a merit index. The xUtils HttpResponse annotation routes
 * replies for this type through DataParser.
 */
package com.xc.app.five_eight_four.ui.entity;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 功德指数分享数据
 */
@HttpResponse(parser = DataParser.class)
public class ShareGongDeBangData {

    private String title;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
