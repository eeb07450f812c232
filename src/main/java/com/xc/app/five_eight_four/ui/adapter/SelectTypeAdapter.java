/*
 * Shows store types exactly as StoreTypeAdapter does, passing both arguments straight through and
 * adding no behaviour.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;

import com.xc.app.five_eight_four.http.response.StoreTypeResponse;

/**
 * 周边类型网格，每格为一个店铺类型
 */
public class SelectTypeAdapter extends StoreTypeAdapter {

    public SelectTypeAdapter(Context context, StoreTypeResponse data) {
        super(context, data);
    }
}
