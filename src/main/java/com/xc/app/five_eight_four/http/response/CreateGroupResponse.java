/*
 * DataParser builds this; when state is false, groupId carries no new group.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 创建群：成功时带新群的id
 */
@HttpResponse(parser = DataParser.class)
public class CreateGroupResponse {

    private boolean state;
    /**
     * Reads 0 when unset, so test state rather than the id.
     */
    private int groupId;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
