package com.xc.app.five_eight_four.util;

/**
 * OkHttpTool 的结果回调，在主线程调用；请求失败时 result 为 null
 */
public interface IOKCallBack {

    void success(String result);
}
