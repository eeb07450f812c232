/*
 * Carries a set-remark request, storing uid, fid and the remark text in private fields beside the
 * URL passed to the RequestParams base.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 设置备注请求参数
 */
public class SetRemarkParams extends RequestParams {

    private int uid;
    private int fid;
    private String remark;

    public SetRemarkParams(String url, int uid, int fid, String remark) {
        super(url);

        this.uid = uid;
        this.fid = fid;
        this.remark = remark;
    }

}
