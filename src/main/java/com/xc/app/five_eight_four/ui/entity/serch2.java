/*
 * Holds one genealogy account found by search: a numeric id, a display name and a user code
 * string.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 族谱账号搜索结果
 */
public class serch2 {

    private int id;
    private String name;
    private String userCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
