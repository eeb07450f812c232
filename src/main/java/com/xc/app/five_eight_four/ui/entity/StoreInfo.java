/*
 * Holds one entry in a list of surname stores: id, name, type name, address, activity text, an
 * image and a default image, an identifying string, and a coordinate pair.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 姓氏店铺（周边资源）列表项
 */
public class StoreInfo {

    private int id;
    private String store_name;
    private String typeName;
    private String address;
    private String activity;
    /**
     * img and defaultImg are separate strings. Choosing which one to show when img is empty is
     * left to whatever displays the item.
     */
    private String img;
    private String defaultImg;
    private String identifying;
    /**
     * lat and lng read as 0.0 when never set, which is the same as the point on the equator at the
     * prime meridian, so a missing position cannot be told apart from that spot.
     */
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }

    public String getIdentifying() {
        return identifying;
    }

    public void setIdentifying(String identifying) {
        this.identifying = identifying;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
