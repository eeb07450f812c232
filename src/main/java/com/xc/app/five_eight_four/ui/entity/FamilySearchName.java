/*
 * Describes one person found by name, with parent name, photo, flag, founder and gender texts plus
 * two booleans. It is Serializable so the whole object can be stored or passed on. Every String
 * starts as the empty string rather than null, so display code can call string methods on an
 * untouched instance. Setters accept null, which drops that guarantee.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.io.Serializable;

/**
 * 族谱按名搜索结果：人物及其父亲、录入人
 */
public class FamilySearchName implements Serializable {
    /**
     * id is a long, unlike the int ids in the sibling classes, so it must not be narrowed to int
     * without checking its range.
     */
    private long id;
    private String name = "";
    private String parentName = "";
    private String photo = "";
    private String flag = "";
    private String founders = "";
    private String dataEntryClerk = "";
    private String gender = "";
    private String gender2 = "";
    /**
     * Both flags read false when nothing sets them, so an absent value and an explicit false look
     * the same.
     */
    private boolean parentFlag;
    private boolean motherFlag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFounders() {
        return founders;
    }

    public void setFounders(String founders) {
        this.founders = founders;
    }

    public String getDataEntryClerk() {
        return dataEntryClerk;
    }

    public void setDataEntryClerk(String dataEntryClerk) {
        this.dataEntryClerk = dataEntryClerk;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender2() {
        return gender2;
    }

    public void setGender2(String gender2) {
        this.gender2 = gender2;
    }

    public boolean isParentFlag() {
        return parentFlag;
    }

    public void setParentFlag(boolean parentFlag) {
        this.parentFlag = parentFlag;
    }

    public boolean isMotherFlag() {
        return motherFlag;
    }

    public void setMotherFlag(boolean motherFlag) {
        this.motherFlag = motherFlag;
    }
}
