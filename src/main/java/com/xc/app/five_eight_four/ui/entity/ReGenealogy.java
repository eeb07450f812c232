/*
 * Wraps a genealogy search reply: a state string plus the list of matched genealogies, which is
 * carried in the field named date.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 修谱：按名称搜索族谱的结果（列表在"date"中）
 */
public class ReGenealogy {
    private String state;
    private List<ReGenealogyDateBean> date;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<ReGenealogyDateBean> getDate() {
        return date;
    }

    public void setDate(List<ReGenealogyDateBean> date) {
        this.date = date;
    }
}
