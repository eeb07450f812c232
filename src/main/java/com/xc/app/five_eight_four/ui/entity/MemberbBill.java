/*
 * Holds one membership payment record: a time string, a type string and an amount. The strings
 * have no initializer and stay null until set. sumMoney is an int, so fractional amounts cannot be
 * held.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * Description: 会员缴费记录实体类
 */
public class MemberbBill {

    private  String  grantTime;//缴费时间
    private  String  revenueType;//缴费类型
    private  int sumMoney;//缴费金额

    public String getGrantTime() {
        return grantTime;
    }

    public void setGrantTime(String grantTime) {
        this.grantTime = grantTime;
    }

    public String getRevenueType() {
        return revenueType;
    }

    public void setRevenueType(String revenueType) {
        this.revenueType = revenueType;
    }

    public int getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(int sumMoney) {
        this.sumMoney = sumMoney;
    }
}
