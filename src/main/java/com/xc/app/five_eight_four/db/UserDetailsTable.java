/*
 * Maps one row of user_details holding the logged-in user's profile. userId is the numeric id, and
 * userCode is a separate string. realName, email, qqNumber, sites, address, description and state
 * have setters but no getters. They can be saved through this class but not read back. inviteCode
 * has both accessors.
 */
package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录用户详情表
 */
@Table(name = "user_details")
public class UserDetailsTable {
    //自增Id
    @Column(name = "id", isId = true)
    private int id;
    //用户Id
    @Column(name = "userId")
    private int userId;
    //用户号
    @Column(name = "userCode")
    private String userCode;
    //昵称
    @Column(name = "name")
    private String name;
    //真实姓名
    @Column(name = "realName")
    private String realName;
    //性别
    @Column(name = "gender")
    private String gender;
    //头像
    @Column(name = "photo")
    private String photo;
    //手机号
    @Column(name = "mobile")
    private String mobile;
    //邮箱
    @Column(name = "email")
    private String email;
    //QQ号
    @Column(name = "inviteCode")
    private String inviteCode;
    /**
     * Field qqNumber is stored in its own column of the same name. It is written only through
     * setQqNumber and has no getter.
     */
    @Column(name = "qqNumber")
    private String qqNumber;
    //所在地
    @Column(name = "sites")
    private String sites;
    //地址
    @Column(name = "address")
    private String address;
    //个人描述
    @Column(name = "description")
    private String description;
    //状态
    @Column(name = "state")
    private int state;

    public UserDetailsTable() {
    }

    /**
     * userId is an int here, while FriendsTable keeps friend ids as strings, so comparing the two
     * needs a conversion.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setQqNumber(String qqNumber) {
        this.qqNumber = qqNumber;
    }

    public void setSites(String sites) {
        this.sites = sites;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * state is an int that reads 0 for a new object until this is called. No meaning for its
     * values is defined in this class.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    /**
     * inviteCode is one of the few fields after mobile that can be both written and read.
     */
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
