/*
 * Serializable value object holding a brief item's URL, dates, flag, id, image, keyword and title,
 * plus a checked flag. equals, hashCode and toString all cover the same nine fields. Two items are
 * therefore equal only when every field matches, the checked state included.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.io.Serializable;

public class BriefItemInfo implements Serializable {

    /**
     * Counts toward equality and hashing like the data fields, so toggling it changes both results
     * for the same object. An item toggled while stored in a HashSet, or used as a HashMap key, is
     * then no longer found there.
     */
    private boolean isChecked;

    private String contentUrl;
    private String crawlDate;
    private int flag;
    private int id;
    private String img;
    private String keyword;
    private String publishDate;
    private String title;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getCrawlDate() {
        return crawlDate;
    }

    public void setCrawlDate(String crawlDate) {
        this.crawlDate = crawlDate;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares with getClass, not instanceof, so a subclass instance never equals a
        // BriefItemInfo.
        if (o == null || getClass() != o.getClass()) return false;

        BriefItemInfo briefItemInfo = (BriefItemInfo) o;

        if (flag != briefItemInfo.flag) return false;
        if (id != briefItemInfo.id) return false;
        if (isChecked != briefItemInfo.isChecked) return false;
        // Each String field compares null-safely: two nulls match, but a null and a non-null do
        // not.
        if (contentUrl != null ? !contentUrl.equals(briefItemInfo.contentUrl) : briefItemInfo.contentUrl != null)
            return false;
        if (crawlDate != null ? !crawlDate.equals(briefItemInfo.crawlDate) : briefItemInfo.crawlDate != null)
            return false;
        if (img != null ? !img.equals(briefItemInfo.img) : briefItemInfo.img != null) return false;
        if (keyword != null ? !keyword.equals(briefItemInfo.keyword) : briefItemInfo.keyword != null)
            return false;
        if (publishDate != null ? !publishDate.equals(briefItemInfo.publishDate) : briefItemInfo.publishDate != null)
            return false;
        return title != null ? title.equals(briefItemInfo.title) : briefItemInfo.title == null;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier chain, with null fields contributing 0. With id 1 and every other
        // field null, zero or false, the result is 31^5 = 28629151; setting isChecked makes it
        // 28629152.
        int result = contentUrl != null ? contentUrl.hashCode() : 0;
        result = 31 * result + (crawlDate != null ? crawlDate.hashCode() : 0);
        result = 31 * result + flag;
        result = 31 * result + id;
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + (keyword != null ? keyword.hashCode() : 0);
        result = 31 * result + (publishDate != null ? publishDate.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (isChecked ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // String fields are printed inside quotes, so a null one appears as 'null'.
        return "BriefItemInfo{" +
                "contentUrl='" + contentUrl + '\'' +
                ", crawlDate='" + crawlDate + '\'' +
                ", flag=" + flag +
                ", id=" + id +
                ", img='" + img + '\'' +
                ", keyword='" + keyword + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", title='" + title + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
