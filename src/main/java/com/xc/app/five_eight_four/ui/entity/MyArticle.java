/*
 * Wraps one page of article rows. Only the row type is Serializable, so a single row can be handed
 * on as a serialized object while the page wrapper cannot.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的文章/好友文章的一页
 */
public class MyArticle {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * 一篇文章：style决定列表样式，state为"待审核"时可编辑
     */
    public static class ResultBean implements Serializable {
        private int id;
        private String subject;
        private String description;
        private int style;
        /**
         * imgs may be null or of any length, and nothing here ties its count to style.
         */
        private List<String> imgs;
        private String date;
        /**
         * state is text, so a check for a given status must use equals on the exact string; a
         * trimmed or differently spelled value would not match.
         */
        private String state;
        /**
         * url and newsUrl are kept side by side, and nothing here says which one to open, so each
         * caller picks one.
         */
        private String url;
        private String newsUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNewsUrl() {
            return newsUrl;
        }

        public void setNewsUrl(String newsUrl) {
            this.newsUrl = newsUrl;
        }
    }
}
