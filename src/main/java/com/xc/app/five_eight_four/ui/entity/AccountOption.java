/*
 * Holds one option row for the account or wallet page: an icon resource, a label, and whether the
 * red hint dot shows. Only the dot can change after construction.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 账户页、钱包页的功能选项：图标、名称、是否显示提示红点
 */
public class AccountOption {

    private int icon;
    private String name;
    private boolean toast;

    public AccountOption(int id, int icon, String name, boolean toast) {
        this.icon = icon;
        this.name = name;
        this.toast = toast;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isToast() {
        return toast;
    }

    public void setToast(boolean toast) {
        this.toast = toast;
    }
}
