/*
 * Models a read-count leaderboard reply. Its result list holds one row per ranked news item,
 * carrying the rank, headline, date, read count, image path, link and news id.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 点阅排行榜
 */
public class ReadCountRank {

    /**
     * Stays null until setResult is called, so callers that iterate it should check for null
     * first.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * 一行：名次、新闻、阅读数
     */
    public static class ResultBean {
        /**
         * Rank as sent in the reply. Nothing here re-sorts the list, so display order follows list
         * order rather than this number.
         */
        private int rownum;
        private String subject;
        private String date;
        /**
         * Stored as an int, so counts above 2,147,483,647 cannot be held.
         */
        private int readCount;
        private String img_path;
        private String url;
        private int news_info_id;

        public int getRownum() {
            return rownum;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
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

        public int getNews_info_id() {
            return news_info_id;
        }

        public void setNews_info_id(int news_info_id) {
            this.news_info_id = news_info_id;
        }
    }
}
