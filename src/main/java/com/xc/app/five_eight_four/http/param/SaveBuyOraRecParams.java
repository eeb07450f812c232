/*
 * Carries a purchase record save request: the URL goes to the xUtils RequestParams base, and each
 * of the other eight constructor arguments is stored in its own private field.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 保存购买记录请求参数
 */
public class SaveBuyOraRecParams extends RequestParams {

    private String token;
    private int detailId;
    private String name;
    private String tollPrice;
    private String price;
    private int number;
    private String imgPath;
    private String gifPath;

    public SaveBuyOraRecParams(String url, String token, int detailId, String name, String tollPrice,
                               String price, int number, String imgPath, String gifPath) {
        super(url);

        this.token = token;
        this.detailId = detailId;
        this.name = name;
        // tollPrice and price are kept as text exactly as passed, with no numeric parsing or
        // checks.
        this.tollPrice = tollPrice;
        this.price = price;
        this.number = number;
        this.imgPath = imgPath;
        this.gifPath = gifPath;
    }

}
