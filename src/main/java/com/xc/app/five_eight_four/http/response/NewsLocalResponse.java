/*
 * Plain mutable bean for one news row: subject, description, date text and image path, with no
 * parser annotation.
 */
package com.xc.app.five_eight_four.http.response;

/**
 * 服务器返回的一条新闻（新闻列表行）
 */
public class NewsLocalResponse {

    private String subject;
    private String description;
    /**
     * Kept as a String; it is never parsed here.
     */
    private String date;
    /**
     * The underscore carries into getImg_path() and setImg_path().
     */
    private String img_path;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }
}
