/*
 * Stores three ids plus two booleans and two text fields. password and mobilePhone start empty
 * rather than null, and the booleans start false.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 族谱挂接设置：是否可搜索、挂接密码及联系电话
 */
public class Gjseeting {
    private long customerId;
    private int clanId;
    private int id;
    private boolean isSearch;
    private boolean isSetPassword;
    private String password = "";
    private String mobilePhone = "";

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public int getClanId() {
        return clanId;
    }

    public void setClanId(int clanId) {
        this.clanId = clanId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The accessors are named isIsSearch and setIsSearch, so JavaBean introspection sees a
     * property called isSearch rather than search. isIsSetPassword works the same way, so renaming
     * any of them changes the property name.
     */
    public boolean isIsSearch() {
        return isSearch;
    }

    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public boolean isIsSetPassword() {
        return isSetPassword;
    }

    public void setIsSetPassword(boolean isSetPassword) {
        this.isSetPassword = isSetPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
}
