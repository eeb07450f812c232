/*
 * Carries a city name in a public field that starts as null.
 */
package com.xc.app.five_eight_four.event;

/**
 * 定位得到所在城市
 */
public class GetLocation {

    public String city;
}
