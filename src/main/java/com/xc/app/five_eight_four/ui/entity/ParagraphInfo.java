/*
 * Only resType, fileCode and questionTitle have setters. The other fields are read-only here and
 * get values only when filled field by field, as Java deserialization does.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.io.Serializable;

/**
 * 投稿的一段：resType 0 文字，2 视频，3 投票，4 位置，其余为图片。Serializable，以便草稿深拷贝
 */
public class ParagraphInfo implements Serializable {
    private int resType;
    private String content;
    private String fileCode;
    private String path;
    private String absolutePath;
    private String questionTitle;
    private String adress;
    /**
     * longitude and latitude are doubles that stay 0.0 when unset, so a reader cannot tell a
     * missing position from the point 0,0.
     */
    private double longitude;
    private double latitude;

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getContent() {
        return content;
    }

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public String getPath() {
        return path;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getAdress() {
        return adress;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
