/*
 * Describes one invited member by user id, photo and name, with equality and hashing based on
 * userId alone. A hash set therefore keeps one entry per user, even if two objects differ in photo
 * or name.
 */
package com.xc.app.five_eight_four.event;

/**
 * 受邀请参加活动的成员；同一用户id视为同一成员
 */
public class Member {

    private String userId;
    private String thumbnailPhoto;
    private String realName;

    public Member(String userId, String thumbnailPhoto, String realName) {
        this.userId = userId;
        this.thumbnailPhoto = thumbnailPhoto;
        this.realName = realName;
    }

    public String getUserId() {
        return userId;
    }

    public String getThumbnailPhoto() {
        return thumbnailPhoto;
    }

    public String getRealName() {
        return realName;
    }

    @Override
    public boolean equals(Object o) {
        // userId must not be null, because equals and hashCode call methods on it. For example,
        // two Members with id "7" but different names are equal and share one hash bucket.
        return o instanceof Member && userId.equals(((Member) o).userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }
}
