/*
 * Holds a single Balance string, stored and returned unchanged; it is null until setBalance runs.
 */
package com.xc.app.five_eight_four.ui.entity;

public class RedPacketDetails {

    private String Balance;

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String Balance) {
        this.Balance = Balance;
    }
}
