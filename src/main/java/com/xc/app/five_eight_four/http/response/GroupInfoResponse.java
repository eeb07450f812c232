/*
 * One group entry built by DataParser; the id field's underscore carries into getGroup_id() and
 * setGroup_id().
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 用户所在的群：群id、群名称、是否收藏
 */
@HttpResponse(parser = DataParser.class)
public class GroupInfoResponse {

    private int group_id;
    private String groupName;
    /**
     * Defaults to false, so a reply without it reads as not collected.
     */
    private boolean collect;

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
