/*
 * An immutable pair of a type string and a count. Neither field has a getter in this class.
 */
package com.xc.app.five_eight_four.event;

/**
 * 付款后去投影时发出的粘性事件：类型"1"与数量
 */
public class AfterPay {

    private String type;
    private int count;

    public AfterPay(String type, int count) {
        this.type = type;
        this.count = count;
    }
}
