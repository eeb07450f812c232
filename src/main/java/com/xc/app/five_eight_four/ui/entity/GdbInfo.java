/*
 * Holds a status string and a list of records, each with an int id, a name and three amount or
 * count fields held as text. Unlike the single record of the same name in GDBShowList, gdxInfoMap
 * here is a list and may be null.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 出纳负责的功德榜列表：state为"1"时有效
 */
public class GdbInfo {

    private String state;
    private List<GdxInfoMapBean> gdxInfoMap;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<GdxInfoMapBean> getGdxInfoMap() {
        return gdxInfoMap;
    }

    public void setGdxInfoMap(List<GdxInfoMapBean> gdxInfoMap) {
        this.gdxInfoMap = gdxInfoMap;
    }

    /**
     * 一个功德榜：目标金额、已捐金额、捐赠次数
     */
    public static class GdxInfoMapBean {
        private int id;
        private String propertyName;
        /**
         * wantMoney, totalAmount and counts are Strings, so a progress ratio needs both parsed
         * first. For example, "500" against a wantMoney of "2000" gives 0.25. A zero target must
         * be handled before dividing.
         */
        private String wantMoney;
        private String totalAmount;
        private String counts;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getWantMoney() {
            return wantMoney;
        }

        public void setWantMoney(String wantMoney) {
            this.wantMoney = wantMoney;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getCounts() {
            return counts;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }
    }
}
