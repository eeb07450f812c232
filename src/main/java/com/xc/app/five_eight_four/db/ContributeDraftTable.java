/*
 * Maps one row of the contribute_draft table through xUtils annotations, with each annotated field
 * stored in the column it names. The auto id has no accessor here, so a draft is told apart by its
 * own index and its userId. userId has a setter but no getter.
 */
package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 投稿草稿表
 */
@Table(name = "contribute_draft")
public class ContributeDraftTable {
    //自增Id
    @Column(name = "id", isId = true)
    private int id;
    //草稿序号
    @Column(name = "index")
    private int index;
    //用户Id
    @Column(name = "userId")
    private int userId;
    //标题
    @Column(name = "title")
    private String title;
    //投稿内容JSON
    @Column(name = "content")
    private String content;
    //草稿状态JSON
    @Column(name = "state")
    private String state;

    /**
     * The database layer uses this no-argument constructor to build objects from rows it reads.
     */
    public ContributeDraftTable() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    /**
     * content and state are stored as whole strings, so nothing in this class reads or checks
     * their inner structure.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
