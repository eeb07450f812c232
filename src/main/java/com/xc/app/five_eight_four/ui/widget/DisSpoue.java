/*
 * Holds a spouse id and a list of child ids. Both are set once in the constructor and read through
 * getters only; the list is kept as passed in, not copied.
 */
package com.xc.app.five_eight_four.ui.widget;

import java.util.List;

/**
 * 断开关联的配偶：配偶id及随之断开的儿女id
 */
public class DisSpoue {
    private String spouseId;
    private List<String> childrenIds;

    public DisSpoue(String spouseId, List<String> childrenIds) {
        this.spouseId = spouseId;
        this.childrenIds = childrenIds;
    }

    public String getSpouseId() {
        return spouseId;
    }

    public List<String> getChildrenIds() {
        return childrenIds;
    }
}
