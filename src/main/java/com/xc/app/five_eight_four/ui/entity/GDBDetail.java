/*
 * One row type serves both shapes of list. Fields a row does not carry stay at their defaults:
 * null for the Strings and 0 for cashierId. Nothing in a row marks which shape it belongs to, so
 * callers choose which fields to read by context.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 功德榜明细：按出纳汇总的列表，或一位出纳经手的捐赠（带时间）；state为"1"时有效
 */
public class GDBDetail {

    private String state;
    private List<ListMapBean> listMap;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<ListMapBean> getListMap() {
        return listMap;
    }

    public void setListMap(List<ListMapBean> listMap) {
        this.listMap = listMap;
    }

    public static class ListMapBean {
        private int cashierId;
        private String userName;
        private String userCode;
        /**
         * totalAmount and counts are Strings, so they must be parsed before arithmetic or numeric
         * sorting. Sorted as text, "10" would come before "9".
         */
        private String totalAmount;
        private String counts;
        private String time;

        public int getCashierId() {
            return cashierId;
        }

        public void setCashierId(int cashierId) {
            this.cashierId = cashierId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
