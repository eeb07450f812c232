/*
 * Pairs a status string with a list of people. Because state is a String, checks against its codes
 * must compare text with equals, not numbers. The data field may be null when no list was given,
 * so callers check it before iterating.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 电子谱搜索结果：state为"1"有数据，"2"没有更多，"3"token失效
 */
public class DZPPersonalInfo {

    private String state;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 族谱中的一个人，customerId为其绑定的用户id
     */
    public static class DataBean {

        private int id;
        /**
         * id identifies the record and customerId a separate user. An unset customerId reads 0, so
         * a 0 cannot be told apart from a value that was never supplied.
         */
        private int customerId;
        private String name;
        private String photo;
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCustomerId() {
            return customerId;
        }

        public void setCustomerId(int customerId) {
            this.customerId = customerId;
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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
