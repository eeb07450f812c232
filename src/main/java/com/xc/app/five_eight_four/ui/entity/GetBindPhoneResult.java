/*
 * A single String result, null until set, with no separate flag for whether a phone is bound.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 已绑定的手机号，未绑定时为以"未绑定"结尾的文字
 */
public class GetBindPhoneResult {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
