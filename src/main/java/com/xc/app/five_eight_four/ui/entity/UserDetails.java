/*
 * Backs one row of a profile list with three strings: an icon reference, a title and the content
 * shown beside it. All three are null until set.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 个人资料列表的一行：图标、标题、内容
 */
public class UserDetails {

    private String icon;
    private String title;
    private String content;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
