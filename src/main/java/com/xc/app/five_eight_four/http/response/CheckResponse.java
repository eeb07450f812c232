/*
 * DataParser fills this mutable bean with an int status, a share-block flag, and the name,
 * description and photo path to show. CheckUserInfoResponse extends it without changes, so any
 * edit here also changes that reply.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 分享名片时的用户信息：1成功，-1 token失效，-2连接服务器失败；null为true表示名片不能分享
 */
@HttpResponse(parser = DataParser.class)
public class CheckResponse {

    /**
     * Unset, it reads 0, which is none of the listed codes.
     */
    private int state;
    /**
     * Named isNull, so its accessors are isNull() and setNull(); it defaults to false, meaning the
     * card may be shared.
     */
    private boolean isNull;
    private String name;
    private String description;
    private String photoPath;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
