/*
 * Carries the reply for reading or changing how scan results are shown. Updates use only the state
 * string. Queries also fill a numeric style, a generalize flag, and rule and activity text.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 扫码展示样式：查询时返回style、generalizeStyle、rule、activity；修改时state为"0"成功，"1"失败，"-1"服务器异常
 */
public class RequestState {

    private String state;
    private int style;
    private boolean generalizeStyle;
    private String rule;
    private String activity;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * This boolean getter uses the get prefix rather than is, like getDisplayStyle in UserInfo.
     */
    public boolean getGeneralizeStyle() {
        return generalizeStyle;
    }

    public void setGeneralizeStyle(boolean generalizeStyle) {
        this.generalizeStyle = generalizeStyle;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }
}
