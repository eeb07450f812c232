/*
 * Tracks one photo in an upload list. existPhoto tells whether the photo is new, with its content
 * in fileCode, or already stored on the server.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 上传的图片：address为本地路径或网络地址，fileCode为图片的Base64，existPhoto表示服务器上已有的图片（existAddress为其文件名）
 */
public class StorePhoto {

    private String address;
    private String fileCode;
    /**
     * Defaults to false, so a new StorePhoto counts as a fresh image until this flag is set.
     */
    private boolean existPhoto;
    private String existAddress;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public boolean isExistPhoto() {
        return existPhoto;
    }

    public void setExistPhoto(boolean existPhoto) {
        this.existPhoto = existPhoto;
    }

    public String getExistAddress() {
        return existAddress;
    }

    public void setExistAddress(String existAddress) {
        this.existAddress = existAddress;
    }
}
