/*
 * Describes one background-music track by name and path, plus a checked flag kept per item.
 * setChecked changes only this item, so clearing the other items is left to callers.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 背景音乐：名称、播放路径，以及列表中是否选中
 */
public class Song {
    private String bgmName;
    private String bgmPath;
    private boolean checked;

    public String getBgmName() {
        return bgmName;
    }

    public void setBgmName(String bgmName) {
        this.bgmName = bgmName;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public void setBgmPath(String bgmPath) {
        this.bgmPath = bgmPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
