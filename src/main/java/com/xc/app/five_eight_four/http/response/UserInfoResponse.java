/*
 * The signed-in user's profile read through DataParser: a numeric state, then an int id and a set
 * of string profile and contact fields. Each field is a plain bean property with no validation or
 * defaults beyond Java's own, null for strings and 0 for ints. Read state first, because the
 * profile fields carry only what the parser set and may be empty on any non-success code.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 当前登录用户的详细信息，state为-3表示token已失效
 */
@HttpResponse(parser = DataParser.class)
public class UserInfoResponse {

    /**
     * Check this before using any other field; the profile strings may all be null when the reply
     * is not a success.
     */
    private int state;
    /**
     * Numeric id, 0 when unset; it is separate from userCode, which is a string.
     */
    private int id;
    private String userCode;
    private String name;
    private String realName;
    /**
     * Plain string with no set of allowed values enforced here.
     */
    private String gender;
    /**
     * Holds whatever string the server sends; nothing here turns it into a loadable URL.
     */
    private String photo;
    private String mobile;
    private String email;
    /**
     * Kept as a string, so leading zeros and long digit runs survive intact.
     */
    private String qqNumber;
    /**
     * A single string; no splitting into separate sites happens here.
     */
    private String sites;
    private String address;
    private String description;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getRealName() {
        return realName;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public void setQqNumber(String qqNumber) {
        this.qqNumber = qqNumber;
    }

    public String getSites() {
        return sites;
    }

    public void setSites(String sites) {
        this.sites = sites;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
