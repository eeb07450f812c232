/*
 * Read-only reply holding a boolean success flag and a list of CheckInfo rows; it has no setters
 * and no parser annotation.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.ui.entity.CheckInfo;

import java.util.List;

/**
 * 待接受的好友申请列表
 */
public class CheckListResponse {

    private boolean state;
    private List<CheckInfo> result;

    public boolean isState() {
        return state;
    }

    public List<CheckInfo> getResult() {
        return result;
    }
}
