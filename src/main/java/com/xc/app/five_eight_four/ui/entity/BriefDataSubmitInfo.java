/*
 * Holds a brief's keywords and websites as two string lists that stay null until set. The setters
 * keep the given list references, so later changes to those lists show up here.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 简报数据提交：网址和关键词，整体转成JSON作为"briefData"提交
 */
public class BriefDataSubmitInfo {

    private List<String> keywordList;
    private List<String> websiteList;

    public List<String> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public List<String> getWebsiteList() {
        return websiteList;
    }

    public void setWebsiteList(List<String> websiteList) {
        this.websiteList = websiteList;
    }
}
