/*
 * Carries an address book upload request: the URL goes to RequestParams, and token, phoneNumber
 * and the data string are stored as passed, without parsing.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 上传通讯录请求参数
 */
public class UploadContactsParams extends RequestParams {

    private String token;
    private String phoneNumber;
    private String data;

    public UploadContactsParams(String url, String token, String phoneNumber, String data) {
        super(url);

        this.token = token;
        this.phoneNumber = phoneNumber;
        this.data = data;
    }

}
