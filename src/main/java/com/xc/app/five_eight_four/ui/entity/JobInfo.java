/*
 * Groups a company name with a list of Job entries. dutys is null until set, and the getter
 * returns the stored list itself.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 单位：单位名称及其职务
 */
public class JobInfo {

    private String companyName;
    private List<Job> dutys;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<Job> getDutys() {
        return dutys;
    }

    public void setDutys(List<Job> dutys) {
        this.dutys = dutys;
    }
}
