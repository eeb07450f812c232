/*
 * Carries a RongIM token request: the URL goes to the xUtils RequestParams base, and the user id,
 * name, portrait URI and clan_id are stored as private fields.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 获取融云Token请求参数
 */
public class RongIMTokenParams extends RequestParams {

    private int userId;
    private String name;
    private String portraitUri;
    private String clan_id;

    public RongIMTokenParams(String url, int userId,
                                      String name, String portraitUri, String clan_id) {
        super(url);

        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.clan_id = clan_id;
    }

}
