/*
 * Holds clan_id and pageIndex for one page of the news list. The field keeps the name clan_id
 * although the argument is clanId.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 首页新闻列表请求参数
 */
public class NewsParams extends RequestParams {

    private int clan_id;
    private int pageIndex;

    public NewsParams(String url, int clanId, int pageIndex) {
        super(url);

        this.clan_id = clanId;
        this.pageIndex = pageIndex;
    }

}
