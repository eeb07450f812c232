/*
 * Collects a clan member's editable fields: id, name, gender, birthday, dead flag, mobile, befores
 * flag, banbei and seniority. Every field is a String, including the id and the yes/no flags, so
 * the JSON carries them all as quoted text.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 修改族人资料时提交的表单，以fastjson转为JSON字符串；dead、befores为"1"是、"0"否
 */
public class UserClanInfo {

    /**
     * The id is a String here, although many other beans use int ids, so a numeric id must be
     * converted to text before it is set.
     */
    private String id;
    private String name;
    private String gender;
    private String birthday;
    /**
     * Holds the text 1 or 0, not a boolean. Values such as true or yes would not follow the form's
     * convention.
     */
    private String dead;
    private String mobile;
    private String befores;
    private String banbei;
    private String seniority;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDead() {
        return dead;
    }

    public void setDead(String dead) {
        this.dead = dead;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBefores() {
        return befores;
    }

    public void setBefores(String befores) {
        this.befores = befores;
    }

    public String getBanbei() {
        return banbei;
    }

    public void setBanbei(String banbei) {
        this.banbei = banbei;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }
}
