/*
 * Read-only page of posts: a boolean flag plus ResultBean rows, each giving id, author nickname
 * and photo, date text, body and an image list. It has no parser annotation and no setters.
 */
package com.xc.app.five_eight_four.http.response;

import java.util.List;

/**
 * 族谱动态列表
 */
public class DynamicResponse {

    private boolean state;
    private List<ResultBean> result;

    public boolean isState() {
        return state;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * 一条动态
     */
    public static class ResultBean {
        private int id;
        private String nickname;
        private String photo;
        /**
         * Kept as text; nothing here parses it.
         */
        private String date;
        private String content;
        /**
         * Can be null; guard it before iterating.
         */
        private List<String> imgList;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public String getDate() {
            return date;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImgList() {
            return imgList;
        }
    }
}
