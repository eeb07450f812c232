/*
 * Combines a status string, one agent record and a list of clan records in a single response
 * object. The two nested types are independent: a clan entry is tied to the agent only by being
 * held in the same outer instance. All references start null, so a response without agentDate or
 * clanDate leaves the matching getter returning null.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 下级代理详情：代理信息与其名下族谱
 */
public class FamilyTreeDetail {

    private String state;
    private AgentDateBean agentDate;
    private List<ClanDateBean> clanDate;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public AgentDateBean getAgentDate() {
        return agentDate;
    }

    public void setAgentDate(AgentDateBean agentDate) {
        this.agentDate = agentDate;
    }

    public List<ClanDateBean> getClanDate() {
        return clanDate;
    }

    public void setClanDate(List<ClanDateBean> clanDate) {
        this.clanDate = clanDate;
    }

    /**
     * Agent contact details, all kept as text, including the phone, so no number format is checked
     * here.
     */
    public static class AgentDateBean {
        private String agentAddress;
        private String agentName;
        private String phone;

        public String getAgentAddress() {
            return agentAddress;
        }

        public void setAgentAddress(String agentAddress) {
            this.agentAddress = agentAddress;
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

    public static class ClanDateBean {
        private String spectrumName;
        private String name;
        /**
         * spectrumType is an int that reads 0 when unset, which cannot be told apart from an
         * explicit 0.
         */
        private int spectrumType;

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
}
