/*
 * Carries everything for one shop upload: customerId, clan_id, address, name, description, type
 * id, coordinates, up to three pictures and contact details. The constructor copies each argument
 * into the field with the same underscore name, such as store_name or contact_phone.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 上传店铺信息请求参数，图片为Base64，空位为空字符串
 */
public class FamilyNameStoreInfoParams extends RequestParams {

    private int customerId;
    private int clan_id;
    private String address;
    private String store_name;
    private String describe;
    private int store_type_id;
    private double lon;
    private double lat;
    private String picture_one;
    private String picture_two;
    private String picture_three;
    private String contacts;
    private String contact_phone;

    public FamilyNameStoreInfoParams(String url, int customerId, int clan_id, String address, String store_name,
                                     String describe, int store_type_id, double lon, double lat, String picture_one,
                                     String picture_two, String picture_three, String contacts, String contact_phone) {
        super(url);

        this.customerId = customerId;
        this.clan_id = clan_id;
        this.address = address;
        this.store_name = store_name;
        this.describe = describe;
        this.store_type_id = store_type_id;
        // lon is taken before lat, matching the longitude-first order of UploadStoreInfoSuccess.
        this.lon = lon;
        this.lat = lat;
        this.picture_one = picture_one;
        this.picture_two = picture_two;
        this.picture_three = picture_three;
        this.contacts = contacts;
        this.contact_phone = contact_phone;
    }

}
