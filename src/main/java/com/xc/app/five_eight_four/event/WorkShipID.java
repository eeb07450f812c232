/*
 * Pairs a type string with an int id. Both are fixed at construction and read through getters.
 */
package com.xc.app.five_eight_four.event;

/**
 * 当前祭拜的Id（粘性事件）：type为"1"时有效
 */
public class WorkShipID {

    private String type;
    private int id;

    public WorkShipID(String type, int id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
