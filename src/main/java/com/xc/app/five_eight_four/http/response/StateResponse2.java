/*
 * Has no parser annotation and no setter, so only reflective JSON binding can fill id.
 */
package com.xc.app.five_eight_four.http.response;

/**
 * VIP提交店铺的结果，id为店铺id（以Gson解析）
 */
public class StateResponse2 {

    private int id;

    public int getId() {
        return id;
    }
}
