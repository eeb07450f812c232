/*
 * Carries a new post's author id, clan id, text and image payload next to the target URL; the
 * constructor hands the URL to RequestParams and stores the other values unchanged.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 发表动态请求参数，imgs为图片（base64）的JSON数组
 */
public class PublishDynamicParams extends RequestParams {

    private int uid;
    private int clan_id;
    private String content;
    private String imgs;

    public PublishDynamicParams(String url, int uid, int clan_id, String content, String imgs) {
        super(url);

        this.uid = uid;
        this.clan_id = clan_id;
        this.content = content;
        this.imgs = imgs;
    }

}
