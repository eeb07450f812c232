/*
 * Maps one group of the bundled surname list: a first letter and the surnames filed under it.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 姓氏分组（assets/xingshi.json）：一个首字母下的姓氏
 */
public class XingShi {

    private String firstLetter;
    private List<DictBean> dict;

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public List<DictBean> getDict() {
        return dict;
    }

    public void setDict(List<DictBean> dict) {
        this.dict = dict;
    }

    /**
     * 一个姓氏：string[0]为id（选中后存为clanId），string[1]为名称
     */
    public static class DictBean {
        /**
         * A list of strings rather than named fields, so the id and name are read by position.
         * Reading index 1 from a list with fewer than two entries throws
         * IndexOutOfBoundsException.
         */
        private List<String> string;

        public List<String> getString() {
            return string;
        }

        public void setString(List<String> string) {
            this.string = string;
        }
    }
}
