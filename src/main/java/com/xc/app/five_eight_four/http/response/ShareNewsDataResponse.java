/*
 * Carries the three strings used to share a news item, filled through DataParser; each field is a
 * plain getter and setter pair with no validation.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 分享新闻所需的标题、描述和图片
 */
@HttpResponse(parser = DataParser.class)
public class ShareNewsDataResponse {

    private String title;
    private String description;
    /**
     * Kept as a raw string; nothing here checks whether it is a path or a full URL.
     */
    private String imgPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
