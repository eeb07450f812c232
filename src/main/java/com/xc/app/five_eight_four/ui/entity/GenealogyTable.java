/*
 * Holds a customer id, a clan id, a record id and a web site string. The ids are public longs
 * starting at 0 and the web site starts as "", so an unset instance returns no null. Callers may
 * write the public fields directly or go through the setters.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 罐装家谱信息
 */

public class GenealogyTable {

    public long  customerId;
    public long clan_Id;
    public long id;

    public String webSite = "";

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getClan_Id() {
        return clan_Id;
    }

    public void setClan_Id(long clan_Id) {
        this.clan_Id = clan_Id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
