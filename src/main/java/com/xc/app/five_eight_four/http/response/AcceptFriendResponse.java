/*
 * Read-only holder for a friend-suggestion reply: an int code plus a list of user rows, with
 * getters but no setters, so only whatever builds it from the response can fill it.
 */
package com.xc.app.five_eight_four.http.response;

import java.util.List;

/**
 * 推荐好友：code为0时result2为推荐的用户（state 1 已发送申请）
 */
public class AcceptFriendResponse {

    private int code;
    private List<Result2Bean> result2;

    public int getCode() {
        return code;
    }

    public List<Result2Bean> getResult2() {
        return result2;
    }

    /**
     * One suggested user row with id, display fields and a request flag, read-only like its
     * parent.
     */
    public static class Result2Bean {
        private int userId;
        private String nickname;
        private String photo;
        private String mobile;
        /**
         * An int, so an absent value also reads as 0.
         */
        private int state;

        public int getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public String getMobile() {
            return mobile;
        }

        public int getState() {
            return state;
        }
    }
}
