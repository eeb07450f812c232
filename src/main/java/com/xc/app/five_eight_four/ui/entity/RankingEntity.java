/*
 * Holds one selectable name in a ranking or relation list, together with a flag that records
 * whether the name is currently checked.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 排行/关系选择项
 */
public class RankingEntity {
    private String name;
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
