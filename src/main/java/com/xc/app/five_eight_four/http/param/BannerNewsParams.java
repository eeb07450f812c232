/*
 * Stores clan_id and token for the banner request. The field is named clan_id although the
 * constructor argument is clanId, and the field name is what the request carries.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 轮播图（推荐新闻）请求参数
 */
public class BannerNewsParams extends RequestParams {

    private int clan_id;
    private String token;

    public BannerNewsParams(String url, int clanId, String token) {
        super(url);

        this.clan_id = clanId;
        this.token = token;
    }

}
