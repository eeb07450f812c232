/*
 * Holds the single image for sharing one's own merit board; xUtils parses replies for this type
 * through DataParser.
 */
package com.xc.app.five_eight_four.ui.entity;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 我的功德榜分享数据
 */
@HttpResponse(parser = DataParser.class)
public class ShareMyGongDeBangData {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
