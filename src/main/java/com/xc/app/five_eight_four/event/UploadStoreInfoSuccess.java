/*
 * Reports a stored shop's id and coordinates in public fields. The constructor takes longitude
 * first, then latitude, then storeId.
 */
package com.xc.app.five_eight_four.event;

/**
 * 店铺信息上传成功：店铺位置与id
 */
public class UploadStoreInfoSuccess {

    public double longitude;
    public double latitude;
    public int storeId;

    public UploadStoreInfoSuccess(double longitude, double latitude, int storeId) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.storeId = storeId;
    }
}
