/*
 * Maps one row of user_info for a login record: username, password, numeric customerId, a login
 * flag, the token, a time string and a device identifier. password, time and mac have setters
 * only. userName, customerId, the login flag and the token can be read back.
 */
package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录用户表
 */
@Table(name = "user_info")
public class UserInfoTable {
    //自增Id
    @Column(name = "id", isId = true)
    private int id;
    //用户名
    @Column(name = "userName")
    private String userName;
    //密码
    @Column(name = "password")
    private String password;
    //用户Id
    @Column(name = "customerId")
    private int customerId;
    //是否登录
    @Column(name = "login")
    private boolean login;
    //登录凭证
    @Column(name = "token")
    private String token;
    //登录时间
    @Column(name = "time")
    private String time;
    //设备标识
    @Column(name = "mac")
    private String mac;

    public UserInfoTable() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public boolean isLogin() {
        return login;
    }

    /**
     * The login flag is false for a new object, and it is set apart from the token, so each needs
     * its own call before saving.
     */
    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * mac is stored exactly as given and cannot be read back through this class.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }
}
