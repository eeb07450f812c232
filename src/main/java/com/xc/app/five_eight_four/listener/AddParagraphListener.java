/*
 * Callbacks a paragraph row fires, each keyed by the row's adapter position.
 */
package com.xc.app.five_eight_four.listener;

/**
 * 投稿段落列表的行操作
 */
public interface AddParagraphListener {
    void delItem(int position);

    void addItemUp(int position);

    void addItemDown(int position);

    void selectRes(int position);

    /**
     * Passes the row's current text along with its position.
     */
    void toEditor(int position, String content);
}
