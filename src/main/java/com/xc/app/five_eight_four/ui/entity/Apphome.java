/*
 * Holds the partner home page data as a state string and three lists: the clans under the partner,
 * the sub-agents, and the areas already covered. Each list element is a static nested bean, so it
 * can be created without an Apphome instance. A list that is never set stays null, not empty, so
 * callers must check for null before iterating.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 合作方平台首页：名下族谱、下级代理、已有代理地区
 */
public class Apphome {

    /**
     * State is kept as text, so callers compare it as a string, not as a number.
     */
    private String state;
    private List<ClanDateBean> clanDate;
    private List<AgentDateBean> agentDate;
    private List<AgentInfoBean> agentInfo;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<ClanDateBean> getClanDate() {
        return clanDate;
    }

    public void setClanDate(List<ClanDateBean> clanDate) {
        this.clanDate = clanDate;
    }

    public List<AgentDateBean> getAgentDate() {
        return agentDate;
    }

    public void setAgentDate(List<AgentDateBean> agentDate) {
        this.agentDate = agentDate;
    }

    public List<AgentInfoBean> getAgentInfo() {
        return agentInfo;
    }

    public void setAgentInfo(List<AgentInfoBean> agentInfo) {
        this.agentInfo = agentInfo;
    }

    /**
     * One clan entry, with its own id, an agentId, the spectrumName and name strings, and an
     * integer spectrumType. Numbers default to 0 and strings to null when never set.
     */
    public static class ClanDateBean {
        private int id;
        private int agentId;
        private String spectrumName;
        private String name;
        private int spectrumType;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAgentId() {
            return agentId;
        }

        public void setAgentId(int agentId) {
            this.agentId = agentId;
        }

        public String getSpectrumName() {
            return spectrumName;
        }

        public void setSpectrumName(String spectrumName) {
            this.spectrumName = spectrumName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSpectrumType() {
            return spectrumType;
        }

        public void setSpectrumType(int spectrumType) {
            this.spectrumType = spectrumType;
        }
    }

    /**
     * One sub-agent, with its own id, the accountId and clanRoleId values, and display name and
     * phone strings.
     */
    public static class AgentDateBean {
        private int id;
        private int accountId;
        private int clanRoleId;
        private String agentName;
        private String phone;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAccountId() {
            return accountId;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public int getClanRoleId() {
            return clanRoleId;
        }

        public void setClanRoleId(int clanRoleId) {
            this.clanRoleId = clanRoleId;
        }

        public String getAgentName() {
            return agentName;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * One covered area, keyed by agentId, with the whole address held in a single string.
     */
    public static class AgentInfoBean {
        private int agentId;
        private String agentAddress;

        public int getAgentId() {
            return agentId;
        }

        public void setAgentId(int agentId) {
            this.agentId = agentId;
        }

        public String getAgentAddress() {
            return agentAddress;
        }

        public void setAgentAddress(String agentAddress) {
            this.agentAddress = agentAddress;
        }
    }
}
