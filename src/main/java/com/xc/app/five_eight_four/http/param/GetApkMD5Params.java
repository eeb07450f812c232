/*
 * Names an app and two int versions, old then new, for the MD5 request. Swapping the two arguments
 * still compiles, so their order must be kept by hand.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 获取新旧安装包MD5请求参数
 */
public class GetApkMD5Params extends RequestParams {

    private String appName;
    private int oldVersion;
    private int newVersion;

    public GetApkMD5Params(String url, String appName, int oldVersion, int newVersion) {
        super(url);

        this.appName = appName;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }

}
