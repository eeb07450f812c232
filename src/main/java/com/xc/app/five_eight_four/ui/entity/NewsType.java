/*
 * An int id paired with a display name; id reads 0 and typeName null until set.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 新闻类型
 */
public class NewsType {
    private int id;
    private String typeName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
