/*
 * Carries six string values as a plain bean: a token, three customer-side profile fields and two
 * identifiers. The accessors only read or store them, and every field is null until its setter
 * runs.
 */
package com.xc.app.five_eight_four.ui.entity;

public class UserRedPacket {

    private String token;
    private String custUid;    //c端 id
    private String nickName;   //c端 昵称
    private String avatar;     //c端 头像
    private String uniqueID;
    private String triggerId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCustUid() {
        return custUid;
    }

    public void setCustUid(String custUid) {
        this.custUid = custUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * These accessors expose the property as uniqueID, keeping the uppercase ID.
     */
    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }
}
