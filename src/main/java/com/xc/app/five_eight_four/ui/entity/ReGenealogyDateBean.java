/*
 * Describes one genealogy found by the repair search: its id, genealogy name, owner name, an
 * offline or online type, and a password kept on this device.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 修谱搜索到的一部族谱；pas为本机记下的已验证密码
 */
public class ReGenealogyDateBean {
    private int id;
    private String spectrumName;
    private String name;
    /** 1 线下，其余线上 */
    private int spectrumType;
    private String pas;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /**
     * Compare against 1 to detect offline. Any other value counts as online, including the default
     * 0 when the field was never set.
     */
    public int getSpectrumType() {
        return spectrumType;
    }

    public void setSpectrumType(int spectrumType) {
        this.spectrumType = spectrumType;
    }

    public String getPas() {
        return pas;
    }

    public void setPas(String pas) {
        this.pas = pas;
    }
}
