/*
 * Carries the current city in a public field set by the constructor.
 */
package com.xc.app.five_eight_four.event;

/**
 * 去选择城市，city为当前城市
 */
public class SelectCity {

    public String city;

    public SelectCity(String city) {
        this.city = city;
    }
}
