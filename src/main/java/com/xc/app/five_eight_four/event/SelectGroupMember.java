/*
 * Holds the selected user ids. The constructor stores the caller's list itself, so later changes
 * to that list show through.
 */
package com.xc.app.five_eight_four.event;

import java.util.List;

/**
 * 选中的群成员（用户id）
 */
public class SelectGroupMember {

    public List<String> members;

    public SelectGroupMember(List<String> members) {
        this.members = members;
    }
}
