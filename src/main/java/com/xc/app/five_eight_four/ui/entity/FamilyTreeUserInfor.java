/*
 * Holds one family-tree member's record: identity numbers, generation and ranking text,
 * biographical strings, three title/content pairs, child and mother lists, and per-field Long
 * flags in two naming families (hideX and allHideX/allhideX). Most accessors store and return a
 * field unchanged. getAddress and getSeniority rework the stored string on read, so for those two
 * a value set is not always the value got back. String fields start as "" and flag fields as 0L,
 * so a fresh instance returns no null from them until a setter passes null. The class and both
 * nested beans are Serializable, which covers the lists only when the list objects and their
 * elements are serializable too.
 */
package com.xc.app.five_eight_four.ui.entity;

import com.xc.app.five_eight_four.ui.widget.RankingPopup;
import com.xc.app.five_eight_four.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 家谱用户信息
 */

public class FamilyTreeUserInfor implements Serializable {

    private boolean adopted;//是否是繼續關係
    private String address="";//地址
    /**
     * Primitive int, so it reads 0 until set; hidealgebra and allhidealgebra are its flags.
     */
    private int algebra;//代
    private String banbei="";//班輩
    private boolean befores;//有無配偶
    private String birthday="";//生日
    private int clanId;//家谱ID
    private String currentAddress="";//現居
    private int customerId;//用戶ID
    private boolean dead;//是否去世
    private String description="";//描述
    private String founders="";//支派
    private String gender="";//男女
    /**
     * Primitive int defaulting to 0, unlike the long childId in ChildrenBean.
     */
    private int id;
    private String mobile="";//手機hao
    private String name="";//名字
    private String photo="";//我的相冊封面地址
    /**
     * Stored exactly as given, as digits or as text; only getSeniority turns digits into a display
     * string, and this field is read nowhere else in the class.
     */
    private String seniority="";//行輩  獲取時用getSeniority() 傳值得時候用setSeniority()
    private String word="";//字
    private String mark="";//號
    private String education="";//學歷
    private String duty="";//職業
    private String  dieDate="";//卒日
    private String fE="";//旌
    private String title1="";//備註1
    private String context1="";//內容1
    private String title2="";//備註2
    private String context2="";//內容2
    private String title3="";//備註3
    private String context3="";//內容3
    /**
     * Separate from dead: nothing in the class keeps the two in step. Its accessors are
     * isDieBefores and setDieBefores, so the bean property name drops the "is" that the field name
     * carries.
     */
    private boolean isDieBefores=false;//卡片是否是去世

    /**
     * Flags for word, mark, education, duty, dieDate, fE and title1. They are boxed Long starting
     * at 0L, and setters accept null, so a caller that unboxes a getter's result to long gets a
     * NullPointerException after a null was set. Values other than 0 are not read anywhere in this
     * class.
     */
    private Long hideWord=0l;
    private Long hideMark=0l;
    private Long hideEducation=0l;
    private Long hideDuty=0l;
    private Long hideDieDate=0l;
    private Long hideFE=0l;
    private Long hideTitle1=0l;

    /**
     * Parallel to the hide flags above, for the same seven fields. Their accessors use "AllHide"
     * with a capital H, while the later group uses lowercase "Allhide", so the getter name depends
     * on which group a field falls in.
     */
    private Long allHideWord=0l;
    private Long allHideMark=0l;
    private Long allHideEducation=0l;
    private Long allHideDuty=0l;
    private Long allHideDieDate=0l;
    private Long allHideFE=0l;
    private Long allHideTitle1=0l;

    public Long getHideWord() {
        return hideWord;
    }

    public void setHideWord(Long hideWord) {
        this.hideWord=hideWord;
    }

    public Long getHideMark() {
        return hideMark;
    }

    public void setHideMark(Long hideMark) {
        this.hideMark=hideMark;
    }

    public Long getHideEducation() {
        return hideEducation;
    }

    public void setHideEducation(Long hideEducation) {
        this.hideEducation=hideEducation;
    }

    public Long getHideDuty() {
        return hideDuty;
    }

    public void setHideDuty(Long hideDuty) {
        this.hideDuty=hideDuty;
    }

    public Long getHideDieDate() {
        return hideDieDate;
    }

    public void setHideDieDate(Long hideDieDate) {
        this.hideDieDate=hideDieDate;
    }

    public Long getHideFE() {
        return hideFE;
    }

    public void setHideFE(Long hideFE) {
        this.hideFE=hideFE;
    }

    public Long getHideTitle1() {
        return hideTitle1;
    }

    public void setHideTitle1(Long hideTitle1) {
        this.hideTitle1=hideTitle1;
    }

    public Long getAllHideWord() {
        return allHideWord;
    }

    public void setAllHideWord(Long allHideWord) {
        this.allHideWord=allHideWord;
    }

    public Long getAllHideMark() {
        return allHideMark;
    }

    public void setAllHideMark(Long allHideMark) {
        this.allHideMark=allHideMark;
    }

    public Long getAllHideEducation() {
        return allHideEducation;
    }

    public void setAllHideEducation(Long allHideEducation) {
        this.allHideEducation=allHideEducation;
    }

    public Long getAllHideDuty() {
        return allHideDuty;
    }

    public void setAllHideDuty(Long allHideDuty) {
        this.allHideDuty=allHideDuty;
    }

    public Long getAllHideDieDate() {
        return allHideDieDate;
    }

    public void setAllHideDieDate(Long allHideDieDate) {
        this.allHideDieDate=allHideDieDate;
    }

    public Long getAllHideFE() {
        return allHideFE;
    }

    public void setAllHideFE(Long allHideFE) {
        this.allHideFE=allHideFE;
    }

    public Long getAllHideTitle1() {
        return allHideTitle1;
    }

    public void setAllHideTitle1(Long allHideTitle1) {
        this.allHideTitle1=allHideTitle1;
    }
    /**
     * Plain accessor; nothing here derives this value from dead or from befores.
     */
    public boolean isDieBefores() {
        return isDieBefores;
    }

    public void setDieBefores(boolean dieBefores) {
        isDieBefores=dieBefores;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word=word;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark=mark;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education=education;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty=duty;
    }

    public String getDieDate() {
        return dieDate;
    }

    public void setDieDate(String dieDate) {
        this.dieDate=dieDate;
    }

    /**
     * Accessors keep the lowercase f of the field name: getfE and setfE.
     */
    public String getfE() {
        return fE;
    }

    public void setfE(String fE) {
        this.fE=fE;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1=title1;
    }

    public String getContext1() {
        return context1;
    }

    public void setContext1(String context1) {
        this.context1=context1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2=title2;
    }

    public String getContext2() {
        return context2;
    }

    public void setContext2(String context2) {
        this.context2=context2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3=title3;
    }

    public String getContext3() {
        return context3;
    }

    public void setContext3(String context3) {
        this.context3=context3;
    }

    /**
     * A single flag kept apart from the per-field flags; no code in the class combines it with
     * them.
     */
    private Long allPrivacy=0l;
    public Long getAllPrivacy() {
        return allPrivacy;
    }

    public void setAllPrivacy(Long allPrivacy) {
        this.allPrivacy=allPrivacy;
    }

    /**
     * Second all-level group, covering address, algebra, banBei, birthday, currentAddress, dead,
     * description, gender, mobile, name and seniority. With the allHide group, these form the
     * all-level flags. befores has a per-field flag further down but no all-level one.
     */
    private Long allhideaddress=0l;
    private Long allhidealgebra=0l;
    private Long allhidebanBei=0l;
    private Long allhidebirthday=0l;
    private Long allhidecurrentAddress=0l;
    private Long allhidedead=0l;
    private Long allhidedescription=0l;
    private Long allhidegender=0l;
    private Long allhidemobile=0l;
    private Long allhidename=0l;
    private Long allhideseniority=0l;

    public Long getAllhideaddress() {
        return allhideaddress;
    }

    public void setAllhideaddress(Long allhideaddress) {
        this.allhideaddress=allhideaddress;
    }

    public Long getAllhidealgebra() {
        return allhidealgebra;
    }

    public void setAllhidealgebra(Long allhidealgebra) {
        this.allhidealgebra=allhidealgebra;
    }

    public Long getAllhidebanBei() {
        return allhidebanBei;
    }

    public void setAllhidebanBei(Long allhidebanBei) {
        this.allhidebanBei=allhidebanBei;
    }

    public Long getAllhidebirthday() {
        return allhidebirthday;
    }

    public void setAllhidebirthday(Long allhidebirthday) {
        this.allhidebirthday=allhidebirthday;
    }

    public Long getAllhidecurrentAddress() {
        return allhidecurrentAddress;
    }

    public void setAllhidecurrentAddress(Long allhidecurrentAddress) {
        this.allhidecurrentAddress=allhidecurrentAddress;
    }

    public Long getAllhidedead() {
        return allhidedead;
    }

    public void setAllhidedead(Long allhidedead) {
        this.allhidedead=allhidedead;
    }

    public Long getAllhidedescription() {
        return allhidedescription;
    }

    public void setAllhidedescription(Long allhidedescription) {
        this.allhidedescription=allhidedescription;
    }

    public Long getAllhidegender() {
        return allhidegender;
    }

    public void setAllhidegender(Long allhidegender) {
        this.allhidegender=allhidegender;
    }

    public Long getAllhidemobile() {
        return allhidemobile;
    }

    public void setAllhidemobile(Long allhidemobile) {
        this.allhidemobile=allhidemobile;
    }

    public Long getAllhidename() {
        return allhidename;
    }

    public void setAllhidename(Long allhidename) {
        this.allhidename=allhidename;
    }

    public Long getAllhideseniority() {
        return allhideseniority;
    }

    public void setAllhideseniority(Long allhideseniority) {
        this.allhideseniority=allhideseniority;
    }

    /**
     * Per-field flags for the basic fields. Together with the group above they give founders,
     * photo, clanId, customerId, adopted, title2, title3 and the context fields no flag at all.
     */
    private Long hidealgebra=0l;//代
    private Long hidebanBei=0l;//班輩
    private Long hidebirthday=0l;//生日
    private Long hidedead=0l;//是否去世
    private Long hidegender=0l;//男女
    private Long hidemobile=0l;//手機
    private Long hidename=0l;//名字
    private Long hideseniority=0l;//排行字輩
    private Long hideaddress=0l;//地址
    private Long hidecurrentAddress=0l;//現居地址
    private Long hidedescription=0l;
    private Long hidebefores=0l;//配偶

    public Long getHidealgebra() {
        return hidealgebra;
    }

    public void setHidealgebra(Long hidealgebra) {
        this.hidealgebra=hidealgebra;
    }

    public Long getHidebanBei() {
        return hidebanBei;
    }

    public void setHidebanBei(Long hidebanBei) {
        this.hidebanBei=hidebanBei;
    }

    public Long getHidebirthday() {
        return hidebirthday;
    }

    public void setHidebirthday(Long hidebirthday) {
        this.hidebirthday=hidebirthday;
    }

    public Long getHidedead() {
        return hidedead;
    }

    public void setHidedead(Long hidedead) {
        this.hidedead=hidedead;
    }

    public Long getHidegender() {
        return hidegender;
    }

    public void setHidegender(Long hidegender) {
        this.hidegender=hidegender;
    }

    public Long getHidemobile() {
        return hidemobile;
    }

    public void setHidemobile(Long hidemobile) {
        this.hidemobile=hidemobile;
    }

    public Long getHidename() {
        return hidename;
    }

    public void setHidename(Long hidename) {
        this.hidename=hidename;
    }

    public Long getHideseniority() {
        return hideseniority;
    }

    public void setHideseniority(Long hideseniority) {
        this.hideseniority=hideseniority;
    }

    public Long getHideaddress() {
        return hideaddress;
    }

    public void setHideaddress(Long hideaddress) {
        this.hideaddress=hideaddress;
    }

    public Long getHidecurrentAddress() {
        return hidecurrentAddress;
    }

    public void setHidecurrentAddress(Long hidecurrentAddress) {
        this.hidecurrentAddress=hidecurrentAddress;
    }

    public Long getHidedescription() {
        return hidedescription;
    }

    public void setHidedescription(Long hidedescription) {
        this.hidedescription=hidedescription;
    }

    public Long getHidebefores() {
        return hidebefores;
    }

    public void setHidebefores(Long hidebefores) {
        this.hidebefores=hidebefores;
    }

    /**
     * Starts at 1, not 0, so an instance whose value is never set reports 1.
     */
    private int branchType=1;
    /**
     * No initializer, so children and motherList are null until set. The getters hand back the
     * stored list itself, so changes a caller makes to it show up in this object.
     */
    private List<ChildrenBean> children;
    private List<MotherListBean> motherList;

    public int getBranchType() {
        return branchType;
    }

    public void setBranchType(int branchType) {
        this.branchType=branchType;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children=children;
    }

    public List<MotherListBean> getMotherList() {
        return motherList;
    }

    public void setMotherList(List<MotherListBean> motherList) {
        this.motherList=motherList;
    }
    /**
     * Removes every "null" substring, not only a whole "null" value. For example "nullBeijing"
     * gives "Beijing" and "Xnull Road" gives "X Road". If address itself is null, replace throws a
     * NullPointerException, the catch returns the null field, and the caller still receives null.
     */
    public String getAddress() {
        try {
            return address.replace("null", "");
        }catch (Exception e){
            return address;
        }

    }

    public void setAddress(String address) {
        this.address=address;
    }

    public boolean isAdopted() {
        return adopted;
    }

    public void setAdopted(boolean adopted) {
        this.adopted=adopted;
    }

    public int getAlgebra() {
        return algebra;
    }

    public void setAlgebra(int algebra) {
        this.algebra=algebra;
    }

    public String getBanbei() {
        return banbei;
    }

    public void setBanbei(String banbei) {
        this.banbei=banbei;
    }

    public boolean isBefores() {
        return befores;
    }

    public void setBefores(boolean befores) {
        this.befores=befores;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday=birthday;
    }

    public int getClanId() {
        return clanId;
    }

    public void setClanId(int clanId) {
        this.clanId=clanId;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress=currentAddress;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId=customerId;
    }

    public boolean isDead() {
        return dead;
    }

    public void setDead(boolean dead) {
        this.dead=dead;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description=description;
    }

    public String getFounders() {
        return founders;
    }

    public void setFounders(String founders) {
        this.founders=founders;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender=gender;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id=id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile=mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name=name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo=photo;
    }

    /**
     * Three outcomes. First, when StringUtils.isNumeric accepts the value and it is non-empty, it
     * is parsed as long, cast to int and passed to RankingPopup.GetCH, whose result is returned.
     * Second, any value isNumeric rejects comes back raw. Third, the remaining case gives "".
     * isEmpty is only reached after isNumeric returns true. The cast keeps the low 32 bits, so a
     * parsed 4294967297 reaches GetCH as 1. Any exception in the block, such as a failed parse,
     * also yields "".
     */
    public String getSeniority() {
        try {
            if (StringUtils.isNumeric(seniority) && !seniority.isEmpty()) {
                return RankingPopup.GetCH((int) Long.parseLong(seniority));
            }
            if (!StringUtils.isNumeric(seniority)) {
                return seniority;
            }
            return "";
        }catch (Exception e){
            return "";
        }


    }

    public void setSeniority(String seniority) {
        this.seniority=seniority;
    }

    /**
     * Untyped List<?>: element type is not fixed here, and the field is null until set, like
     * wifeFlag's false default.
     */
    private boolean wifeFlag;
    private List<?> spouseModels;

    public boolean isWifeFlag() {
        return wifeFlag;
    }

    public void setWifeFlag(boolean wifeFlag) {
        this.wifeFlag=wifeFlag;
    }

    public List<?> getSpouseModels() {
        return spouseModels;
    }

    public void setSpouseModels(List<?> spouseModels) {
        this.spouseModels=spouseModels;
    }

    /**
     * One child entry with defaults false, 0 and "", so a fresh entry returns no null. childId is
     * a long, while the outer id is an int.
     */
    public static class ChildrenBean implements Serializable {
        private boolean childFlag = false;
        private long childId = 0;
        private String childName = "";

        public boolean isChildFlag() {
            return childFlag;
        }

        public void setChildFlag(boolean childFlag) {
            this.childFlag=childFlag;
        }

        public long getChildId() {
            return childId;
        }

        public void setChildId(long childId) {
            this.childId=childId;
        }

        public String getChildName() {
            return childName;
        }

        public void setChildName(String childName) {
            this.childName=childName;
        }
    }

    /**
     * One mother entry. Unlike the outer class, its strings have no initializer, so name and
     * elderNickname are null until set and id is 0.
     */
    public static class MotherListBean implements Serializable {


        private int id;
        private String name;
        private String elderNickname;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id=id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name=name;
        }

        public String getElderNickname() {
            return elderNickname;
        }

        public void setElderNickname(String elderNickname) {
            this.elderNickname=elderNickname;
        }


    }
}
