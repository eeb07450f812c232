/*
 * Holds two flags (isOk and isWithdrawDeposit), an isOkMoney amount, an explain string and a list
 * of LowerLevelUserBean entries, each with a plain getter and setter. LowerLevelUserBean has five
 * of the eight fields in the UserAssociation beans; it lacks topUserId, topUserName and
 * goodsDetails and does not implement Serializable.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

public class UserCashOut {

    private boolean isOk;
    private double isOkMoney;
    private boolean isWithdrawDeposit;
    private String explain;
    /**
     * The capitalised field name is paired with getLowerLevelUser, so the bean property is
     * lowerLevelUser; the list is null until set and is returned as the same object.
     */
    private List<LowerLevelUserBean> LowerLevelUser;

    /**
     * Uses isIsOk and setIsOk, which gives the bean property isOk. The other boolean uses
     * isWithdrawDeposit and setWithdrawDeposit, which gives withdrawDeposit, so the two flags
     * follow different property naming.
     */
    public boolean isIsOk() {
        return isOk;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public double getIsOkMoney() {
        return isOkMoney;
    }

    public void setIsOkMoney(double isOkMoney) {
        this.isOkMoney = isOkMoney;
    }

    public boolean isWithdrawDeposit() {
        return isWithdrawDeposit;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setWithdrawDeposit(boolean withdrawDeposit) {
        isWithdrawDeposit = withdrawDeposit;
    }

    public List<LowerLevelUserBean> getLowerLevelUser() {
        return LowerLevelUser;
    }

    public void setLowerLevelUser(List<LowerLevelUserBean> LowerLevelUser) {
        this.LowerLevelUser = LowerLevelUser;
    }

    public static class LowerLevelUserBean {

        private double countMoney;
        private String imgUrl;
        private long relevanceDate;
        private int resultUserId;
        private String userName;

        public double getCountMoney() {
            return countMoney;
        }

        public void setCountMoney(double countMoney) {
            this.countMoney = countMoney;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public long getRelevanceDate() {
            return relevanceDate;
        }

        public void setRelevanceDate(long relevanceDate) {
            this.relevanceDate = relevanceDate;
        }

        public int getResultUserId() {
            return resultUserId;
        }

        public void setResultUserId(int resultUserId) {
            this.resultUserId = resultUserId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
