/*
 * Models a user card reply: a state string and a result. The result holds the profile (photo,
 * name, address, description), a friend flag, a display-style flag, and a list of id and name
 * entries for feature entry points. The nesting runs from UserInfo to ResultBean to ParameterBean,
 * so reading an entry means checking result and then parameter for null first.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 用户名片：资料、是否好友、展示方式与功能入口
 */
public class UserInfo {

    private String state;
    private ResultBean result;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * isFriend is a String, not a boolean, so checks must compare its text value.
         */
        private String isFriend;
        private boolean displayStyle;
        private String photo;
        private String name;
        private String address;
        private String description;
        private List<ParameterBean> parameter;

        public String getIsFriend() {
            return isFriend;
        }

        public void setIsFriend(String isFriend) {
            this.isFriend = isFriend;
        }

        /**
         * This boolean getter uses a get prefix, like getGeneralizeStyle in RequestState.
         */
        public boolean getDisplayStyle() {
            return displayStyle;
        }

        public void setDisplayStyle(boolean displayStyle) {
            this.displayStyle = displayStyle;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<ParameterBean> getParameter() {
            return parameter;
        }

        public void setParameter(List<ParameterBean> parameter) {
            this.parameter = parameter;
        }

        public static class ParameterBean {

            /**
             * Both id and name are strings; nothing here parses the id into a number.
             */
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
