/*
 * Holds one member found by phone number: a numeric id, account name, real name, full photo path
 * and thumbnail path.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 按手机号搜索到的成员
 */
public class SearchMemberResult {

    private int id;
    private String name;
    private String realName;
    private String photoPath;
    private String thumbnailPhoto;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getThumbnailPhoto() {
        return thumbnailPhoto;
    }

    public void setThumbnailPhoto(String thumbnailPhoto) {
        this.thumbnailPhoto = thumbnailPhoto;
    }

    @Override
    public String toString() {
        // Joins the id and real name with one space. For example, id 42 with real name Li gives
        // "42 Li", and a null real name prints as "42 null".
        return id + " " + realName;
    }
}
