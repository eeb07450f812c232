/*
 * Mutable pair of a child id and a parent flag, both kept as strings.
 */
package com.xc.app.five_eight_four.ui.widget;

public class DisChildren {
private String childrenId="";
private String parentFlag = "false";

    /**
     * This is the only constructor, so it always replaces the field defaults (empty id, "false"
     * flag). Null arguments are stored as given.
     */
    public DisChildren(String childrenId, String parentFlag) {
        this.childrenId = childrenId;
        this.parentFlag = parentFlag;
    }

    public String getChildrenId() {
        return childrenId;
    }

    public void setChildrenId(String childrenId) {
        this.childrenId = childrenId;
    }

    public String getParentFlag() {
        return parentFlag;
    }

    public void setParentFlag(String parentFlag) {
        this.parentFlag = parentFlag;
    }
}
