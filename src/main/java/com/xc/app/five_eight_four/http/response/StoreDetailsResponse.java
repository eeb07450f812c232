/*
 * One store's details as read through DataParser: a boolean state, text fields for name,
 * description, contact and address, coordinates and a list of ImageInfo images. Every member is a
 * plain bean property with no checks, and the accessors keep the underscore form of the field
 * names, such as getStore_name and getContact_phone. Check state before showing the rest, since
 * the other fields carry only what the parser set.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.ImageInfo;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 店铺详情：state为true时有效
 */
@HttpResponse(parser = DataParser.class)
public class StoreDetailsResponse {

    /**
     * Defaults to false, so a reply without this field counts as invalid.
     */
    private boolean state;
    /**
     * Accessors keep the underscore form, getStore_name and setStore_name.
     */
    private String store_name;
    private String describes;
    private String contacts;
    /**
     * Stored as a string, so formatting such as leading zeros or separators is kept unchanged.
     */
    private String contact_phone;
    private String address;
    /**
     * Primitive double, so a missing coordinate reads as 0.0 rather than null; 0.0, 0.0 cannot be
     * told apart from a real point at that position.
     */
    private double latitude;
    private double longitude;
    /**
     * Has no default list, so it stays null unless the parser sets it; guard before iterating.
     */
    private List<ImageInfo> imageList;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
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

    public List<ImageInfo> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageInfo> imageList) {
        this.imageList = imageList;
    }
}
