/*
 * Holds the old password, username, new password and its confirmation as plain strings, passed on
 * exactly as given. Whether newPassword and confirmPassword match is not checked in this class.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 修改密码请求参数
 */
public class ChangePasswordParams extends RequestParams {

    private String oldPassword;
    private String username;
    private String newPassword;
    private String confirmPassword;

    public ChangePasswordParams(String url, String oldPassword, String username, String newPassword, String confirmPassword) {
        super(url);

        this.oldPassword = oldPassword;
        this.username = username;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }

}
