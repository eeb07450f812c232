/*
 * One address book contact, holding a name, phone number and added time as strings, plus a first
 * letter used for grouping.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 通讯录联系人：姓名、号码、添加时间、姓名首字母
 */
public class Contacts {

    private String name;
    private String phoneNumber;
    private String time;
    private String letter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    /** 排序用的首字母 */
    public String getSortKey() {
        // Returns letter unchanged, so the sort key is exactly the stored letter, and a contact
        // with no letter set has a null key.
        return letter;
    }
}
