/*
 * Holds a found user's id, nickname, photo, remark, gender, mobile and a type marker. It
 * implements Parcelable so it can travel between screens in an Intent. The Parcel constructor and
 * writeToParcel form a pair: writeToParcel writes userId and then five strings, and the
 * constructor reads them back in exactly that order.
 */
package com.xc.app.five_eight_four.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索到的用户（好友详情、发送验证页面之间传递）
 */
public class SearchResult implements Parcelable {

    private int userId;
    private String nickname;
    private String photo;
    private String remark;
    private String gender;
    private String mobile;
    /** -1：已在当前群中（添加好友入群时不可再选） */
    private int type;

    public SearchResult() {
    }

    /**
     * Reads must match the write order field for field. Swapping two readString calls would
     * silently put, say, the photo into the nickname.
     */
    protected SearchResult(Parcel in) {
        userId = in.readInt();
        nickname = in.readString();
        photo = in.readString();
        remark = in.readString();
        gender = in.readString();
        mobile = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances, so it must
     * keep this name and type.
     */
    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(nickname);
        dest.writeString(photo);
        dest.writeString(remark);
        dest.writeString(gender);
        dest.writeString(mobile);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
