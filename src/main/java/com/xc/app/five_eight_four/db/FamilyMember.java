/*
 * Represents one person in a family tree as a serializable object, with no table mapping. It holds
 * identity and display strings, several boolean markers, and links to a father, a mother and lists
 * of spouses, brothers and children, so members form a graph. getSeniority turns the stored rank
 * text into number text, passing numeric strings through and converting others with
 * RankingPopup.GetCHINT, and compareTo orders members by that number, highest first.
 * getAlgebralONG and getLongMemberId parse their strings to numbers, swallowing parse failures and
 * returning 0 and -1 respectively.
 */
package com.xc.app.five_eight_four.db;

import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.ui.widget.RankingPopup;
import com.xc.app.five_eight_four.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class FamilyMember  implements Serializable  ,Comparable<FamilyMember>{
    private String algebra ="";
    private String customerId="";
    private String agententryId="";//代办人 ID
    private String seniority="";
    private String call="";
    private String memberImg="";
    private boolean isSelect=false;
    private String type ="1";
    private String flag ="";
    private String motherName = "";
    private int adoptedLength = 1;
    private boolean isAdopted = false;
    private boolean security = false;
    private boolean involvement = true;
    private boolean noDelete = false;
    /**
     * memberId, memberName and sex have no initializer, so they stay null unless a constructor or
     * setter fills them; getLongMemberId turns a null memberId into -1.
     */
    private String memberId;
    private String memberName;
    private String sex;

    public boolean isNoDelete() {
        return noDelete;
    }

    public void setNoDelete(boolean noDelete) {
        this.noDelete = noDelete;
    }

    public boolean isInvolvement() {
        return involvement;
    }

    public void setInvolvement(boolean involvement) {
        this.involvement = involvement;
    }

    public boolean isDottedLine() {
        return isDottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        isDottedLine = dottedLine;
    }

    //是否有继子
    public boolean isDichildren = false;
    //是否有继母
    public boolean isDimother = false;
    //是否有虚线
    public boolean isDottedLine = false;

    //是否是堤出来的
    public boolean tiChu = false;

    /**
     * The flag fields read here and below are public, so they can also be changed directly without
     * going through the setters.
     */
    public boolean isDichildren() {
        return isDichildren;
    }

    public boolean isSecurity() {
        return security;
    }

    public void setSecurity(boolean security) {
        this.security = security;
    }

    public int getAdoptedLength() {
        return adoptedLength;
    }

    public void setAdoptedLength(int adoptedLength) {
        this.adoptedLength = adoptedLength;
    }

    public boolean isAdopted() {
        return isAdopted;
    }

    public void setAdopted(boolean adopted) {
        isAdopted = adopted;
    }

    public void setDichildren(boolean dichildren) {
        isDichildren = dichildren;
    }

    public boolean isDimother() {
        return isDimother;
    }

    public void setDimother(boolean dimother) {
        isDimother = dimother;
    }

    public boolean isTiChu() {
        return tiChu;
    }

    public void setTiChu(boolean tiChu) {
        this.tiChu = tiChu;
    }

    public FamilyMember getMother() {
        return mother;
    }

    public void setMother(FamilyMember mother) {
        this.mother = mother;
    }

    /**
     * None of these links are transient, so serializing one member also writes every member
     * reachable through mother, father, spouse, brothers and children; a non-null list that is not
     * a serializable implementation makes writing fail with NotSerializableException.
     */
    private  FamilyMember mother;
    private List<FamilyMember>  spouse;
    private FamilyMember father;
    private List<FamilyMember>  brothers;
    private List<FamilyMember>  children;

    public FamilyMember(String memberId, String memberName, String call, String sex, String customerId) {
        this.memberId = memberId;
        this.memberName = memberName;
        this.call = call;
        this.sex = sex;
        this.customerId = customerId;
    }

    public FamilyMember(String memberName) {
        this.memberName = memberName;
    }

    public FamilyMember(String memberId, boolean tiChu) {
        this.memberId = memberId;
        this.tiChu = tiChu;
    }

    public String getMotherName() {

        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public FamilyMember() {
    }

    public String getAlgebra() {
        return algebra;
    }

    /**
     * Parses algebra as a decimal long; any failure, including the default empty string or null,
     * yields 0, so callers cannot tell an unparsable value from a real 0.
     */
    public Long getAlgebralONG() {

        long al=0l;
        try {
                al= Long.parseLong(algebra);

        }catch (Exception e){

        }
        return al;
    }

    public void setAlgebra(String algebra) {
        this.algebra = algebra;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getAgententryId() {
        return agententryId;
    }

    public void setAgententryId(String agententryId) {
        this.agententryId = agententryId;
    }

    public FamilyMember(String memberId, String memberName) {
        this.memberId = memberId;
        this.memberName = memberName;
    }

    /**
     * Numeric, non-empty seniority is returned unchanged; if the numeric check passes on an empty
     * string, "0" is returned; any other text is mapped through RankingPopup.GetCHINT and returned
     * as its decimal string; an exception anywhere gives "0". Each call also writes a debug log
     * line.
     */
    public String getSeniority() {

        try {
            if(StringUtils.isNumeric(seniority)){
                if(!seniority.isEmpty()){
                    LogUtils.d("排行："+seniority);
                    return  seniority;
                }else {
                    LogUtils.d("排行：0");
                    return  "0";
                }
            }else {
                if(!StringUtils.isNumeric(seniority)){
                    int pm = RankingPopup.GetCHINT(seniority);
                    LogUtils.d("排行："+pm);
                    return pm+"";
                }
            }

        }catch (Exception e){
            LogUtils.d("排行：0");
            return  "0";
        }
        LogUtils.d("排行：0");
        return "0";

    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMemberId() {
        return memberId;
    }

    /**
     * Returns -1 when memberId is null or not a decimal long, e.g. "abc" gives -1 while "42" gives
     * 42.
     */
    public long getLongMemberId() {
        long al=-1;
        try {
            al= Long.parseLong(memberId);

        }catch (Exception e){

        }
        return al;
    }


    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }


    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }



    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setMemberImg(String memberImg) {
        this.memberImg = memberImg;
    }

    public List<FamilyMember> getSpouse() {
        return spouse;
    }

    public void setSpouse(List<FamilyMember> spouse) {
        this.spouse = spouse;
    }

    public FamilyMember getFather() {
        return father;
    }

    public void setFather(FamilyMember father) {
        this.father = father;
    }

    public List<FamilyMember> getBrothers() {
        return brothers;
    }

    public void setBrothers(List<FamilyMember> brothers) {
        this.brothers = brothers;
    }

    public List<FamilyMember> getChildren() {
        return children;
    }

    public void setChildren(List<FamilyMember> children) {
        this.children = children;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Sorts by rank in descending order: with this at seniority "2" and o at "5", 5 - 2 = 3 > 0,
     * so it returns 1 and this sorts after o. getSeniority runs up to four times per comparison,
     * each logging, and Long.valueOf throws NumberFormatException if the text it returns is not a
     * long.
     */
    @Override
    public int compareTo(FamilyMember o) {

        if( Long.valueOf( o.getSeniority()) - Long.valueOf( this.getSeniority()) >0l){
          return 1;
        }else if(Long.valueOf( o.getSeniority())- Long.valueOf( this.getSeniority()) <0l){
          return -1;
        }else {
          return 0;
        }
    }

}
