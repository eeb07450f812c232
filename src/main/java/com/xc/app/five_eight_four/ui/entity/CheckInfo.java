/*
 * Carries one friend request between screens as a Parcelable: the request id, the applicant's
 * userId, nickname, photo, remark, and a state of 1 for added or 2 for pending. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them. Any field that is
 * added or moved must therefore change in both places, or every later field is read into the wrong
 * slot.
 */
package com.xc.app.five_eight_four.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 好友申请记录：id为申请记录的id，userId为申请人
 */
public class CheckInfo implements Parcelable {

    private int id;
    private int userId;
    private String nickname;
    private String photo;
    private String remark;
    /** 1 已添加，2 待接受 */
    private int state;

    public CheckInfo() {
    }

    protected CheckInfo(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        nickname = in.readString();
        photo = in.readString();
        remark = in.readString();
        state = in.readInt();
    }

    /**
     * CREATOR is the static field Android uses to rebuild objects from a Parcel; newArray supplies
     * typed arrays of them.
     */
    public static final Creator<CheckInfo> CREATOR = new Creator<CheckInfo>() {
        @Override
        public CheckInfo createFromParcel(Parcel in) {
            return new CheckInfo(in);
        }

        @Override
        public CheckInfo[] newArray(int size) {
            return new CheckInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(nickname);
        dest.writeString(photo);
        dest.writeString(remark);
        dest.writeInt(state);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
