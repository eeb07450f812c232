/*
 * Maps one row of the xUtils table secrecy_option: a title, a boolean secrecy flag and an
 * attribute string, keyed by the sid primary key. The three-argument constructor sets the three
 * values but not sid, and toString prints all four fields.
 */
package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 保密选项表
 */
@Table(name = "secrecy_option")
public class SecrecyOptionTable {
    //自增Id
    @Column(name = "sid", isId = true)
    private int sid;
    //选项
    @Column(name = "title")
    private String title;
    //保密或者展示
    @Column(name = "secrecy")
    private boolean secrecy;
    //属性
    @Column(name = "attribute")
    private String attribute;

    /**
     * The explicit super() call changes nothing; the no-argument form is what lets the mapper
     * instantiate rows it reads.
     */
    public SecrecyOptionTable() {
        super();
    }

    public SecrecyOptionTable(String title, boolean secrecy,String attribute) {
        this.title = title;
        this.secrecy = secrecy;
        this.attribute=attribute;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSecrecy() {
        return secrecy;
    }

    public void setSecrecy(boolean secrecy) {
        this.secrecy = secrecy;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null title prints as title='null' and
        // an empty one as title=''.
        return "SecrecyOptionTable{" +
                "sid=" + sid +
                ", title='" + title + '\'' +
                ", secrecy=" + secrecy +
                ", attribute='" + attribute + '\'' +
                '}';
    }
}
