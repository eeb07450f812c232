/*
 * Two constructors build the donation request. The first sets customerId and leaves img, myExplain
 * and address null. The second omits customerId, which keeps Java's default of 0, and fills those
 * three strings instead. Which fields are set depends only on the constructor chosen.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 提交捐赠请求参数
 */
public class DonateParams extends RequestParams {

    private String token;
    private int donateId;
    private int money;
    private int customerId;
    private String name;
    private int donateTypeId;
    private String explain;
    private String img;
    private String myExplain;
    private String address;

    public DonateParams(String url, String token, int donateId, int money, int customerId, String name,
                        int donateTypeId, String explain) {
        super(url);

        this.token = token;
        this.donateId = donateId;
        // money is an int, so amounts with fractions cannot be passed through this class.
        this.money = money;
        this.customerId = customerId;
        this.name = name;
        this.donateTypeId = donateTypeId;
        this.explain = explain;
    }

    /**
     * 空码记录：捐赠人没有用户ID，服务器为其新建账号；img为头像的Base64，可为空
     */
    public DonateParams(String url, String token, int donateId, int money, String name, int donateTypeId,
                        String explain, String img, String myExplain, String address) {
        super(url);

        this.token = token;
        this.donateId = donateId;
        this.money = money;
        this.name = name;
        this.donateTypeId = donateTypeId;
        this.explain = explain;
        this.img = img;
        this.myExplain = myExplain;
        this.address = address;
    }

}
