/*
 * Mutable bean DataParser fills with another user's nickname and photo; with no status field,
 * missing data shows only as null strings.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 其他用户的昵称和头像
 */
@HttpResponse(parser = DataParser.class)
public class OthersUserInfoResponse {

    private String nickname;
    private String photo;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
