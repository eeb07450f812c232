/*
 * Declares no fields of its own; its only content is the nested ResultBean, one ranking row with
 * getters and setters, so a list of rows must be typed as ActiveSortResponse.ResultBean.
 */
package com.xc.app.five_eight_four.http.response;

/**
 * 活动排行：每行是名次、姓名、次数和头像
 */
public class ActiveSortResponse {

    /**
     * Plain mutable row; rownum is stored as received, not derived from the row's position in any
     * list.
     */
    public static class ResultBean {
        private int rownum;
        private String realName;
        /**
         * An int, so a missing count reads as 0.
         */
        private int count;
        private String thumbnailPhoto;

        public int getRownum() {
            return rownum;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getThumbnailPhoto() {
            return thumbnailPhoto;
        }

        public void setThumbnailPhoto(String thumbnailPhoto) {
            this.thumbnailPhoto = thumbnailPhoto;
        }
    }
}
