/*
 * Couples a status string with one detail record. Only the nested record is Serializable, so it
 * can be passed on by itself while the outer wrapper cannot. clanDetail is null when no record was
 * supplied, so callers check both state and null before reading it.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.io.Serializable;

/**
 * 族人个人资料：state为"1"成功，clanDetail为资料
 */
public class PersonalClanInfo {

    private String state;
    private ClanDetailBean clanDetail;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ClanDetailBean getClanDetail() {
        return clanDetail;
    }

    public void setClanDetail(ClanDetailBean clanDetail) {
        this.clanDetail = clanDetail;
    }

    /**
     * 资料详情，经Intent传给修改资料页面
     */
    public static class ClanDetailBean implements Serializable {

        /**
         * id is an int that reads 0 when absent, so 0 cannot be told apart from a record that has
         * no id.
         */
        private int id;
        private String name;
        private String photo;
        private String gender;
        /**
         * birthday is kept as text with no parsing or format check, so any date arithmetic must
         * parse it first.
         */
        private String birthday;
        /**
         * dead and befores are booleans that read false when absent, so a missing value and an
         * explicit false look the same.
         */
        private boolean dead;
        private String mobile;
        /**
         * banBei and seniority are separate text fields, and neither is derived from the other
         * here, so a copy must carry both.
         */
        private String banBei;
        private String seniority;
        private boolean befores;
        /**
         * address and currentAddress are stored separately, so setting one leaves the other
         * unchanged.
         */
        private String address;
        private String currentAddress;
        /**
         * description is free text with no length or null check, so display code must handle null.
         */
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public boolean isDead() {
            return dead;
        }

        public void setDead(boolean dead) {
            this.dead = dead;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getBanBei() {
            return banBei;
        }

        public void setBanBei(String banBei) {
            this.banBei = banBei;
        }

        public String getSeniority() {
            return seniority;
        }

        public void setSeniority(String seniority) {
            this.seniority = seniority;
        }

        public boolean isBefores() {
            return befores;
        }

        public void setBefores(boolean befores) {
            this.befores = befores;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCurrentAddress() {
            return currentAddress;
        }

        public void setCurrentAddress(String currentAddress) {
            this.currentAddress = currentAddress;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
