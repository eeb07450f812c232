/*
 * Carries a list of rows that hold only a user name. The result field is null until set, and each
 * username is null until its setter runs.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 投稿排名（首页滚动显示）
 */
public class CountTopRank {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String username;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
