/*
 * Holds a flat, mutable record of text values, numeric ids, boolean flags and int hide settings,
 * with no behaviour of its own. Every field has exactly one getter and one setter, and no accessor
 * reads or writes any other field, so callers may fill or read fields in any order. Each of the 18
 * hide fields has an all-prefixed twin naming the same item. The class keeps both values side by
 * side and never derives one from the other. Nothing is validated: any int, any string or null is
 * stored as given.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * Only the implicit no-argument constructor exists, so a fresh instance reads 0 from every int,
 * false from every boolean and null from every String until the matching setter runs; a reader
 * cannot tell an unset int from one set to 0.
 */
public class Privacy {
    /**
     * address and currentAddress are separate strings, each with its own hide and all-hide int, so
     * changing one leaves the other and its hide values untouched.
     */
    private String address;
    /**
     * allPrivacy, informationPrivacy and nodePrivacy are three independent ints; no code here
     * combines them or checks them against the per-item hide fields.
     */
    private int allPrivacy;
    /**
     * First of eleven all-hide ints that use a lower-case item name after the prefix; each pairs
     * by item with a hide int of the same spelling further down, for example allhideaddress with
     * hideaddress.
     */
    private int allhideaddress;
    private int allhidealgebra;
    private int allhidebanBei;
    private int allhidebirthday;
    private int allhidecurrentAddress;
    private int allhidedead;
    private int allhidedescription;
    private int allhidegender;
    private int allhidemobile;
    private int allhidename;
    private int allhideseniority;

    /**
     * These seven all-hide ints use a capital after the prefix instead, and their accessors copy
     * that spelling, so the bean property is allHideWord here but allhideaddress above; keep each
     * style when renaming, because the property name follows the accessor.
     */
    private int allHideWord;
    private int allHideMark;
    private int allHideEducation;
    private int allHideDuty;
    private int allHideDieDate;
    private int allHideFE;
    private int allHideTitle1;
    /**
     * These are the hide ints for the seven capitalised items; each is stored apart from its
     * all-hide twin, so setting hideWord leaves allHideWord at its old value.
     */
    private int hideWord;
    private int hideMark;
    private int hideEducation;
    private int hideDuty;
    private int hideDieDate;
    private int hideFE;
    private int hideTitle1;

    /**
     * banBei holds the text value, while hidebanBei and allhidebanBei are its separate int
     * companions.
     */
    private String banBei;
    /**
     * The accessor for this boolean is isBefores, so its bean property is befores, matching the
     * field.
     */
    private boolean befores;
    /**
     * Held as plain text with no parsing or format check; createTime and updateTime are stored the
     * same way, so any ordering or date arithmetic has to parse them first.
     */
    private String birthday;
    /**
     * The underscore carries into the accessors getClan_id and setClan_id, which makes clan_id the
     * bean property name.
     */
    private int clan_id;
    private String createTime;
    private String currentAddress;
    private int customerId;
    /**
     * dead is a boolean, while its companions hidedead and allhidedead are ints, so the value and
     * its hide settings use different types.
     */
    private boolean dead;
    private String description;
    private String founders;
    private String gender;
    /**
     * Second set of eleven hide ints in lower-case spelling, one for each item that also has an
     * allhide twin above.
     */
    private int hideaddress;
    private int hidealgebra;
    private int hidebanBei;
    private int hidebirthday;
    private int hidecurrentAddress;
    private int hidedead;
    private int hidedescription;
    private int hidegender;
    private int hidemobile;
    private int hidename;
    private int hideseniority;
    /**
     * id, customerId and parentId are plain ints with no null state; parentId is only stored, and
     * nothing here checks that it matches another record's id.
     */
    private int id;
    private int informationPrivacy;
    /**
     * Four booleans named with an is prefix; their getters are isIsAdopted, isIsClanPring,
     * isIsCreateNewInfo and isIsSearch, which makes the bean property names isAdopted,
     * isClanPring, isCreateNewInfo and isSearch, the same as the fields.
     */
    private boolean isAdopted;
    private boolean isClanPring;
    private boolean isCreateNewInfo;
    private boolean isSearch;
    private String mobile;
    private String name;
    private int nodePrivacy;
    private int parentId;
    private String seniority;
    private String updateTime;

    public int getAllHideWord() {
        return allHideWord;
    }

    /**
     * Worked case: setAllHideWord(2) followed by getHideWord() still returns the previous hideWord
     * value, because the two fields never share storage.
     */
    public void setAllHideWord(int allHideWord) {
        this.allHideWord = allHideWord;
    }

    public int getAllHideMark() {
        return allHideMark;
    }

    public void setAllHideMark(int allHideMark) {
        this.allHideMark = allHideMark;
    }

    public int getAllHideEducation() {
        return allHideEducation;
    }

    public void setAllHideEducation(int allHideEducation) {
        this.allHideEducation = allHideEducation;
    }

    public int getAllHideDuty() {
        return allHideDuty;
    }

    public void setAllHideDuty(int allHideDuty) {
        this.allHideDuty = allHideDuty;
    }

    public int getAllHideDieDate() {
        return allHideDieDate;
    }

    public void setAllHideDieDate(int allHideDieDate) {
        this.allHideDieDate = allHideDieDate;
    }

    public int getAllHideFE() {
        return allHideFE;
    }

    public void setAllHideFE(int allHideFE) {
        this.allHideFE = allHideFE;
    }

    public int getAllHideTitle1() {
        return allHideTitle1;
    }

    public void setAllHideTitle1(int allHideTitle1) {
        this.allHideTitle1 = allHideTitle1;
    }

    public int getHideWord() {
        return hideWord;
    }

    public void setHideWord(int hideWord) {
        this.hideWord = hideWord;
    }

    public int getHideMark() {
        return hideMark;
    }

    public void setHideMark(int hideMark) {
        this.hideMark = hideMark;
    }

    public int getHideEducation() {
        return hideEducation;
    }

    public void setHideEducation(int hideEducation) {
        this.hideEducation = hideEducation;
    }

    public int getHideDuty() {
        return hideDuty;
    }

    public void setHideDuty(int hideDuty) {
        this.hideDuty = hideDuty;
    }

    public int getHideDieDate() {
        return hideDieDate;
    }

    public void setHideDieDate(int hideDieDate) {
        this.hideDieDate = hideDieDate;
    }

    public int getHideFE() {
        return hideFE;
    }

    public void setHideFE(int hideFE) {
        this.hideFE = hideFE;
    }

    public int getHideTitle1() {
        return hideTitle1;
    }

    public void setHideTitle1(int hideTitle1) {
        this.hideTitle1 = hideTitle1;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAllPrivacy() {
        return allPrivacy;
    }

    public void setAllPrivacy(int allPrivacy) {
        this.allPrivacy = allPrivacy;
    }

    public int getAllhideaddress() {
        return allhideaddress;
    }

    public void setAllhideaddress(int allhideaddress) {
        this.allhideaddress = allhideaddress;
    }

    public int getAllhidealgebra() {
        return allhidealgebra;
    }

    public void setAllhidealgebra(int allhidealgebra) {
        this.allhidealgebra = allhidealgebra;
    }

    public int getAllhidebanBei() {
        return allhidebanBei;
    }

    public void setAllhidebanBei(int allhidebanBei) {
        this.allhidebanBei = allhidebanBei;
    }

    public int getAllhidebirthday() {
        return allhidebirthday;
    }

    public void setAllhidebirthday(int allhidebirthday) {
        this.allhidebirthday = allhidebirthday;
    }

    public int getAllhidecurrentAddress() {
        return allhidecurrentAddress;
    }

    public void setAllhidecurrentAddress(int allhidecurrentAddress) {
        this.allhidecurrentAddress = allhidecurrentAddress;
    }

    public int getAllhidedead() {
        return allhidedead;
    }

    public void setAllhidedead(int allhidedead) {
        this.allhidedead = allhidedead;
    }

    public int getAllhidedescription() {
        return allhidedescription;
    }

    public void setAllhidedescription(int allhidedescription) {
        this.allhidedescription = allhidedescription;
    }

    public int getAllhidegender() {
        return allhidegender;
    }

    public void setAllhidegender(int allhidegender) {
        this.allhidegender = allhidegender;
    }

    public int getAllhidemobile() {
        return allhidemobile;
    }

    public void setAllhidemobile(int allhidemobile) {
        this.allhidemobile = allhidemobile;
    }

    public int getAllhidename() {
        return allhidename;
    }

    public void setAllhidename(int allhidename) {
        this.allhidename = allhidename;
    }

    public int getAllhideseniority() {
        return allhideseniority;
    }

    public void setAllhideseniority(int allhideseniority) {
        this.allhideseniority = allhideseniority;
    }

    public String getBanBei() {
        return banBei;
    }

    public void setBanBei(String banBei) {
        this.banBei = banBei;
    }

    public boolean isBefores() {
        return befores;
    }

    public void setBefores(boolean befores) {
        this.befores = befores;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getClan_id() {
        return clan_id;
    }

    public void setClan_id(int clan_id) {
        this.clan_id = clan_id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public boolean isDead() {
        return dead;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFounders() {
        return founders;
    }

    public void setFounders(String founders) {
        this.founders = founders;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getHideaddress() {
        return hideaddress;
    }

    public void setHideaddress(int hideaddress) {
        this.hideaddress = hideaddress;
    }

    public int getHidealgebra() {
        return hidealgebra;
    }

    public void setHidealgebra(int hidealgebra) {
        this.hidealgebra = hidealgebra;
    }

    public int getHidebanBei() {
        return hidebanBei;
    }

    public void setHidebanBei(int hidebanBei) {
        this.hidebanBei = hidebanBei;
    }

    public int getHidebirthday() {
        return hidebirthday;
    }

    public void setHidebirthday(int hidebirthday) {
        this.hidebirthday = hidebirthday;
    }

    public int getHidecurrentAddress() {
        return hidecurrentAddress;
    }

    public void setHidecurrentAddress(int hidecurrentAddress) {
        this.hidecurrentAddress = hidecurrentAddress;
    }

    public int getHidedead() {
        return hidedead;
    }

    public void setHidedead(int hidedead) {
        this.hidedead = hidedead;
    }

    public int getHidedescription() {
        return hidedescription;
    }

    public void setHidedescription(int hidedescription) {
        this.hidedescription = hidedescription;
    }

    public int getHidegender() {
        return hidegender;
    }

    public void setHidegender(int hidegender) {
        this.hidegender = hidegender;
    }

    public int getHidemobile() {
        return hidemobile;
    }

    public void setHidemobile(int hidemobile) {
        this.hidemobile = hidemobile;
    }

    public int getHidename() {
        return hidename;
    }

    public void setHidename(int hidename) {
        this.hidename = hidename;
    }

    public int getHideseniority() {
        return hideseniority;
    }

    public void setHideseniority(int hideseniority) {
        this.hideseniority = hideseniority;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInformationPrivacy() {
        return informationPrivacy;
    }

    public void setInformationPrivacy(int informationPrivacy) {
        this.informationPrivacy = informationPrivacy;
    }

    public boolean isIsAdopted() {
        return isAdopted;
    }

    public void setIsAdopted(boolean isAdopted) {
        this.isAdopted = isAdopted;
    }

    public boolean isIsClanPring() {
        return isClanPring;
    }

    public void setIsClanPring(boolean isClanPring) {
        this.isClanPring = isClanPring;
    }

    public boolean isIsCreateNewInfo() {
        return isCreateNewInfo;
    }

    public void setIsCreateNewInfo(boolean isCreateNewInfo) {
        this.isCreateNewInfo = isCreateNewInfo;
    }

    public boolean isIsSearch() {
        return isSearch;
    }

    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    /**
     * Returns the raw mobile string without consulting hidemobile or allhidemobile. The same holds
     * for every text getter here, so no hide field changes what a getter returns.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNodePrivacy() {
        return nodePrivacy;
    }

    public void setNodePrivacy(int nodePrivacy) {
        this.nodePrivacy = nodePrivacy;
    }

    /**
     * Returns whatever was last passed to setParentId, or 0 if it never ran.
     */
    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    /**
     * Returns the stored string as is, or null if setUpdateTime never ran; nothing in this class
     * compares it with createTime.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
