/*
 * Wraps one ranking as a list of rows, each with a rank number, a user name, a submission count
 * and a user id. The result field is null until set. The rows keep the order they were given in,
 * since nothing here sorts by rownum.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 投稿排行榜
 */
public class ContributeCountRank {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * 一行：名次、用户、投稿数
     */
    public static class ResultBean {
        private int rownum;
        private String username;
        private int count;
        /**
         * user_id is a String while rownum and count are ints, so comparing it with a numeric id
         * needs a conversion first.
         */
        private String user_id;

        public int getRownum() {
            return rownum;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
