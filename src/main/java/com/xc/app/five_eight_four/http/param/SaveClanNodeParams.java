/*
 * Carries a clan save request: the URL goes to the RequestParams base, and the int detail_token
 * and clan_id are stored privately.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 保存氏族请求参数
 */
public class SaveClanNodeParams extends RequestParams {

    private int detail_token;
    private int clan_id;

    public SaveClanNodeParams(String url, int detail_token, int clan_id) {
        super(url);

        this.detail_token = detail_token;
        this.clan_id = clan_id;

    }

}
