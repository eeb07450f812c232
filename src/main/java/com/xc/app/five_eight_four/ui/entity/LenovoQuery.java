/*
 * The values are fixed by the constructor, since the class has no setters, and only name and
 * adress have getters.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 联想查询结果：编号、名称、地址
 */
public class LenovoQuery {
    private String uid;
    private String name;
    private String adress;

    public LenovoQuery(String uid, String name, String adress) {
        this.uid = uid;
        this.name = name;
        this.adress = adress;
    }

    public String getName() {
        return name;
    }

    public String getAdress() {
        return adress;
    }
}
