/*
 * Carries a friend search request, keeping the uid and the search word beside the URL given to
 * RequestParams.
 */
package com.xc.app.five_eight_four.http.param;

import org.xutils.http.RequestParams;

/**
 * 搜索好友请求参数
 */
public class SearchFriendParams extends RequestParams {

    private int uid;
    private String word;

    public SearchFriendParams(String url, int uid, String word) {
        super(url);

        this.uid = uid;
        this.word = word;
    }

}
