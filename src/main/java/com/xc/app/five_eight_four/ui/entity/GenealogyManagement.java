/*
 * Holds one row of clan-management display text: the organiser's role, the branch and an online
 * status, all three given to the only constructor. The fields are public, so callers can change
 * them directly as well as through the setters.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * Description: 族谱管理
 */
public class   GenealogyManagement {

    public String organiser="";//族长、管理员
    public String spectral_name="";//所在分派
    public String isonline="";//在线、未在线

    /**
     * No no-argument constructor exists, so every instance needs all three values; passing null
     * replaces the "" defaults with null.
     */
    public GenealogyManagement(String organiser, String spectral_name,String isonline) {
        this.organiser = organiser;
        this.spectral_name = spectral_name;
        this.isonline = isonline;
    }

    public String getOrganiser() {
        return organiser;
    }

    public void setOrganiser(String organiser) {
        this.organiser = organiser;
    }

    public String getSpectral_name() {
        return spectral_name;
    }

    public void setSpectral_name(String spectral_name) {
        this.spectral_name = spectral_name;
    }

    public String getIsonline() {
        return isonline;
    }

    public void setIsonline(String isonline) {
        this.isonline = isonline;
    }
}
