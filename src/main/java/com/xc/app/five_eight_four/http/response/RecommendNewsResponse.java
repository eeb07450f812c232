/*
 * One featured news item built by DataParser, holding id, subject, description, image path and
 * link; it is Serializable so it can pass through Java serialization.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;

/**
 * 推荐新闻（轮播图）
 */
@HttpResponse(parser = DataParser.class)
public class RecommendNewsResponse implements Serializable {

    /**
     * The class declares no serialVersionUID, so the JVM derives one from its shape, and adding or
     * removing fields makes older serialized copies unreadable.
     */
    private int newsId;
    private String subject;
    private String description;
    private String img_path;
    private String url;

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
