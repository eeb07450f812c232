/*
 * Holds one vote option as two strings: an id and the text content shown for it.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 投票选项：编号与内容
 */
public class VoteSelectionInfo {
    private String id;
    private String content;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
