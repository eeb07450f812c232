/*
 * Describes one card in the card holder: the person the card was exchanged with, plus their
 * thumbnail, company, industry and contact number. The HttpResponse annotation names ResultParser,
 * so xUtils passes replies typed as this class to that parser. Serializable lets the object be put
 * into an Intent or Bundle.
 */
package com.xc.app.five_eight_four.ui.entity;

import com.xc.app.five_eight_four.http.parser.ResultParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;

/**
 * 名片夹中的一张名片：交换名片的人
 */
@HttpResponse(parser = ResultParser.class)
public class BusinessSummary implements Serializable {

    /**
     * Id of the other person in the exchange; 0 when never set.
     */
    private int exchangePeopleId;
    private String realName;
    private String thumbnailPhoto;
    private String companyName;
    private String industryName;
    private String contactNumber;

    public int getExchangePeopleId() {
        return exchangePeopleId;
    }

    public void setExchangePeopleId(int exchangePeopleId) {
        this.exchangePeopleId = exchangePeopleId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getThumbnailPhoto() {
        return thumbnailPhoto;
    }

    public void setThumbnailPhoto(String thumbnailPhoto) {
        this.thumbnailPhoto = thumbnailPhoto;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }
}
