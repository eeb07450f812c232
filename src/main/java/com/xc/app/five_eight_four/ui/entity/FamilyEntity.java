/*
 * Models a family record as three nested levels: the top holds a state string and a DateBean, the
 * DateBean holds counters, amounts, times and ids plus a SpectrumBean, and the SpectrumBean holds
 * account and name details. Each level is a plain mutable bean with getters and setters and no
 * logic, and all three implement Serializable so an instance can be written out whole through Java
 * serialization. Nothing is validated or derived; int fields default to 0, booleans to false and
 * object fields to null.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.io.Serializable;

/**
 * Java serialization also writes the date field, so DateBean and in turn SpectrumBean must be
 * serializable too, or writing throws NotSerializableException whenever those references are
 * non-null.
 */
public class FamilyEntity implements Serializable {

    private DateBean date;
    /**
     * Free text; no fixed set of values is enforced here.
     */
    private String state;

    public DateBean getDate() {
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Being a static nested class, it holds no hidden reference to an enclosing FamilyEntity and
     * can be created and serialized on its own.
     */
    public static class DateBean implements Serializable {

        /**
         * The boolean isFund is reached through isIsFund and setIsFund, the accessor names
         * JavaBeans rules give a boolean property whose name already starts with "is".
         */
        private boolean isFund;
        /**
         * openNodeNum and usedNodeNum are independent ints; nothing here keeps usedNodeNum at or
         * below openNodeNum, so a difference such as 100 minus 30 giving 70 must be worked out and
         * checked by the caller.
         */
        private int openNodeNum;
        private int usedNodeNum;
        /**
         * createTime and arrivalTime are kept as raw strings, so no format is checked and
         * comparing or ordering them needs parsing elsewhere.
         */
        private String createTime;
        /**
         * This id belongs to the DateBean itself; SpectrumBean has its own id, and clanSpectrumId
         * is a separate int with no link to either kept by this code.
         */
        private int id;
        /**
         * Starts null, so getSpectrum().getName() on an instance whose spectrum was never set
         * throws a NullPointerException.
         */
        private SpectrumBean spectrum;
        private int agentId;
        private int clanSpectrumId;
        private int captain;
        private int commander;
        /**
         * An int, so it holds whole numbers only, up to Integer.MAX_VALUE (2147483647); anything
         * beyond overflows in caller arithmetic.
         */
        private int contractMoney;
        private String arrivalTime;
        /**
         * friend through platform are plain int fields defaulting to 0, so an unset value cannot
         * be told apart from an explicit 0.
         */
        private int friend;
        private int relatives;
        private int onevip;
        private int twovip;
        private int taxation;
        private int platform;
        private String userName;

        public int getUsedNodeNum() {
            return usedNodeNum;
        }

        public void setUsedNodeNum(int usedNodeNum) {
            this.usedNodeNum = usedNodeNum;
        }

        public int getAgentId() {
            return agentId;
        }

        public void setAgentId(int agentId) {
            this.agentId = agentId;
        }

        public String getArrivalTime() {
            return arrivalTime;
        }

        public void setArrivalTime(String arrivalTime) {
            this.arrivalTime = arrivalTime;
        }

        public int getCaptain() {
            return captain;
        }

        public void setCaptain(int captain) {
            this.captain = captain;
        }

        public int getClanSpectrumId() {
            return clanSpectrumId;
        }

        public void setClanSpectrumId(int clanSpectrumId) {
            this.clanSpectrumId = clanSpectrumId;
        }

        public int getCommander() {
            return commander;
        }

        public void setCommander(int commander) {
            this.commander = commander;
        }

        public int getContractMoney() {
            return contractMoney;
        }

        public void setContractMoney(int contractMoney) {
            this.contractMoney = contractMoney;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getFriend() {
            return friend;
        }

        public void setFriend(int friend) {
            this.friend = friend;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isIsFund() {
            return isFund;
        }

        public void setIsFund(boolean isFund) {
            this.isFund = isFund;
        }

        public int getOnevip() {
            return onevip;
        }

        public void setOnevip(int onevip) {
            this.onevip = onevip;
        }

        public int getOpenNodeNum() {
            return openNodeNum;
        }

        public void setOpenNodeNum(int openNodeNum) {
            this.openNodeNum = openNodeNum;
        }

        public int getPlatform() {
            return platform;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public int getRelatives() {
            return relatives;
        }

        public void setRelatives(int relatives) {
            this.relatives = relatives;
        }

        public SpectrumBean getSpectrum() {
            return spectrum;
        }

        public void setSpectrum(SpectrumBean spectrum) {
            this.spectrum = spectrum;
        }

        public int getTaxation() {
            return taxation;
        }

        public void setTaxation(int taxation) {
            this.taxation = taxation;
        }

        public int getTwovip() {
            return twovip;
        }

        public void setTwovip(int twovip) {
            this.twovip = twovip;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Also static and Serializable, since it is reached through DateBean.spectrum and is
         * written out along with it.
         */
        public static class SpectrumBean implements Serializable {

            private int id;
            private int accountId;
            private String password;
            private String name;
            private String phone;
            private String spectrumCreateTime;
            /**
             * A separate field from DateBean.agentId; setting one never updates the other.
             */
            private int agentId;
            private String spectrumName;
            /**
             * spectrumType and clanRoleId are plain ints with no allowed range checked here.
             */
            private int spectrumType;
            private int clanRoleId;
            /**
             * A primitive boolean read through isCurrentState, false until set.
             */
            private boolean currentState;

            public int getAccountId() {
                return accountId;
            }

            public void setAccountId(int accountId) {
                this.accountId = accountId;
            }

            public int getAgentId() {
                return agentId;
            }

            public void setAgentId(int agentId) {
                this.agentId = agentId;
            }

            public int getClanRoleId() {
                return clanRoleId;
            }

            public void setClanRoleId(int clanRoleId) {
                this.clanRoleId = clanRoleId;
            }

            public boolean isCurrentState() {
                return currentState;
            }

            public void setCurrentState(boolean currentState) {
                this.currentState = currentState;
            }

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

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getSpectrumCreateTime() {
                return spectrumCreateTime;
            }

            public void setSpectrumCreateTime(String spectrumCreateTime) {
                this.spectrumCreateTime = spectrumCreateTime;
            }

            public String getSpectrumName() {
                return spectrumName;
            }

            public void setSpectrumName(String spectrumName) {
                this.spectrumName = spectrumName;
            }

            public int getSpectrumType() {
                return spectrumType;
            }

            public void setSpectrumType(int spectrumType) {
                this.spectrumType = spectrumType;
            }
        }
    }
}
