/*
 * Holds one ancestor available for worship: its own id, the id of the related customer, a name and
 * a photo. id and customerId are separate ints, so one must not be used in place of the other.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 可祭拜的先人：头像和姓名
 */
public class WorshipPeople {

    private int id;
    private int customerId;
    private String name;
    private String photo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
