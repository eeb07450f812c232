/*
 * Single callback delivering the chosen payment method as a string.
 */
package com.xc.app.five_eight_four.listener;

/**
 * 收银台中选中一种支付方式
 */
public interface SelectPayWayListener {

    void getPayWay(String payWay);
}
