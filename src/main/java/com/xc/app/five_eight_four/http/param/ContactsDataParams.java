/*
 * Holds one int userId for the contacts request sent to the given url.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 手机通讯录联系人（与注册用户比对）请求参数
 */
public class ContactsDataParams extends RequestParams {

    private int userId;

    public ContactsDataParams(String url, int userId) {
        super(url);
        this.userId = userId;
    }
}
