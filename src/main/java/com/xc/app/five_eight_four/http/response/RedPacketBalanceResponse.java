/*
 * DataParser fills the balance string; there is no getter, so toString() is the only way to read
 * it.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 红包零钱余额
 */
@HttpResponse(parser = DataParser.class)
public class RedPacketBalanceResponse {

    private String balance;

    public void setBalance(String balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        // Gives, for a balance of "12.50", the text RedPacketBalanceResponse{balance=12.50}.
        return "RedPacketBalanceResponse{balance=" + balance + "}";
    }
}
