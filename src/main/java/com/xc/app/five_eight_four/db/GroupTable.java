/*
 * Maps one row of group_info and stores the group's portrait as text in column portraitUri.
 */
package com.xc.app.five_eight_four.db;

import android.net.Uri;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群组表
 */
@Table(name = "group_info")
public class GroupTable {
    //自增Id
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "groupid")
    private String groupid;

    @Column(name = "groupname")
    private String groupname;

    @Column(name = "portraitUri")
    private String portraitUri;

    public GroupTable() {
    }

    /**
     * portraitUri must not be null, since toString() is called on it. The text form is what gets
     * stored, so getPortraitUri returns a string, not a Uri.
     */
    public GroupTable(String groupid, String groupname, Uri portraitUri) {
        this.groupid = groupid;
        this.groupname = groupname;
        this.portraitUri = portraitUri.toString();
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    /**
     * Only the name can be changed after creation, because groupid and the portrait have no
     * setters.
     */
    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getPortraitUri() {
        return portraitUri;
    }
}
