/*
 * Holds one business card: contact details as strings, a photo reference, a gender string, whether
 * the card owner is already a friend, and a list of company and job entries.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 名片：个人资料与单位职务
 */
public class BusinessCard {

    private String name;
    private String address;
    private String mobile;
    private String sites;
    private String description;
    private String photo;
    /**
     * Gender is plain text; no fixed set of values is checked here.
     */
    private String gender;
    /**
     * False unless set, so a card built without this value reads as not a friend.
     */
    private boolean friend;
    /**
     * Job entries as JobInfo objects; null, not empty, when never set.
     */
    private List<JobInfo> companys;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSites() {
        return sites;
    }

    public void setSites(String sites) {
        this.sites = sites;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public List<JobInfo> getCompanys() {
        return companys;
    }

    public void setCompanys(List<JobInfo> companys) {
        this.companys = companys;
    }
}
