/*
 * Mutable bean DataParser fills with a success flag, the group name and the member count.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 群名称与成员数
 */
@HttpResponse(parser = DataParser.class)
public class GroupNameResponse {

    private boolean state;
    private String groupName;
    /**
     * An int that reads 0 when unset, so check state before showing it.
     */
    private int count;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
