/*
 * Carries a store's editable details as loaded for the edit screen: name, type id, contact person
 * and phone, address with latitude and longitude, description, link title, shop link and existing
 * images. Images reuse ImageInfo through the empty ImageListBean subclass, which adds no fields
 * but gives the list its own element type.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 店铺详情（编辑店铺时读取）
 */
public class StoreDetailInfo {

    private String store_name;
    private int store_type_id;
    private String contacts;
    private String contact_phone;
    private String address;
    /**
     * Latitude and longitude default to 0.0 when never set. That is a real point on the map, so an
     * unset position cannot be told apart from that point.
     */
    private double latitude;
    private double longitude;
    private String describes;
    private String linkTitle;
    private String shopLink;
    /**
     * Null until setImageList is called; code reading the images should check for null before
     * iterating.
     */
    private List<ImageListBean> imageList;

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getStore_type_id() {
        return store_type_id;
    }

    public void setStore_type_id(int store_type_id) {
        this.store_type_id = store_type_id;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getShopLink() {
        return shopLink;
    }

    public void setShopLink(String shopLink) {
        this.shopLink = shopLink;
    }

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageListBean> imageList) {
        this.imageList = imageList;
    }

    public static class ImageListBean extends ImageInfo {
    }
}
