/*
 * Mutable lookup result DataParser builds: an int state, then the found user's id, real name,
 * description, address and photo path.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 按用户号查找用户：1找到，0服务器未返回参数，-1没有该用户
 */
@HttpResponse(parser = DataParser.class)
public class FindUserResponse {

    /**
     * Read the other fields only when this is 1; 0 is also the unset default, so a blank object
     * reads like no parameters returned.
     */
    private int state;
    /**
     * An int id that reads 0 when no user was found or it was never set.
     */
    private int customerId;
    private String realName;
    private String description;
    private String address;
    private String photoPath;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
