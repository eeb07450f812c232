/*
 * The outer class has no fields and only hosts ResultBean. ResultBean carries one featured-news
 * item's headline, summary, image list, link, a numeric layout style and a date.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 精选新闻
 */
public class SelectedNews {

    /**
     * 一条新闻，通过Intent传给新闻详情页
     */
    public static class ResultBean implements Serializable {
        /**
         * Every field is a String, an int or a List of Strings. Serializing the bean therefore
         * succeeds as long as the concrete list behind imgs is itself serializable, as ArrayList
         * is.
         */
        private String subject;
        private String description;
        private List<String> imgs;
        private String url;
        private int style;
        private String date;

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

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
