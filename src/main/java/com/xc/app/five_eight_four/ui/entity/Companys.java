/*
 * Wraps a single list of JobInfo entries, stored and returned as the same list reference.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

public class Companys {
    private List<JobInfo> companys;

    public List<JobInfo> getCompanys() {
        return companys;
    }

    public void setCompanys(List<JobInfo> companys) {
        this.companys = companys;
    }
}
