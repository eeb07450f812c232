/*
 * One contact row built by DataParser, pairing name, phone number and a user id with a state that
 * picks the action to offer and a sortKey for grouping.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 手机通讯录联系人：state 1 已是好友，2 已注册可添加，3 未注册可邀请；sortKey为姓名首字母
 */
@HttpResponse(parser = DataParser.class)
public class ContactsDataResponse {

    /**
     * Meaningful only when state is 1 or 2; for an unregistered contact it reads 0 unless set.
     */
    private int userId;
    private String name;
    private String phoneNumber;
    private int state;
    private String sortKey;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
