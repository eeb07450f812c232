/*
 * Carries an image upload request: the URL goes to RequestParams, and token, file and fileSuffix
 * are all kept as plain strings, so file is not a File object.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 上传图片请求参数
 */
public class UploadImageParams extends RequestParams {

    private String token;
    private String file;
    private String fileSuffix;

    public UploadImageParams(String url, String token,
                             String file, String fileSuffix) {
        super(url);

        this.token = token;
        this.file = file;
        this.fileSuffix = fileSuffix;
    }

}
