/*
 * Holds the state code and, on success, the new carousel rule id; id reads 0 if it was never set.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 上传展示规则的结果："1"成功（id为轮播规则id），"0"token验证失败，"-1"服务器错误
 */
public class UpRuleState {

    private String state;
    private int id;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
