/*
 * Holds a consumption-history record as plain mutable fields: user and relevance values at the
 * top, plus two nested lists of LowerLevelUserBean and ThreeGoodsDetailsBean rows. Every member is
 * a getter or setter with no validation or derived value, so callers fill the object through the
 * setters and read it back unchanged. Primitive fields start at zero, and reference fields,
 * including both lists, stay null until they are set.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 历史总消费明细实体
 */


public class UserConsumeHistory {

    private int clickUserId;
    private String clickUserName;
    private long relevanceDate;
    private String topUserName;
    /**
     * Spelled with a lowercase u, so its accessors expose a bean property named topuserId, unlike
     * the topUserName property above. Renaming either one changes the property name seen by
     * anything that maps beans by their accessors.
     */
    private int topuserId;
    /**
     * The setters store the list reference they receive rather than building a new list, and the
     * getters hand that same reference back. Changes made through either reference are therefore
     * seen by both.
     */
    private List<LowerLevelUserBean> lowerLevelUser;
    private List<ThreeGoodsDetailsBean> threeGoodsDetails;

    public int getClickUserId() {
        return clickUserId;
    }

    public void setClickUserId(int clickUserId) {
        this.clickUserId = clickUserId;
    }

    public String getClickUserName() {
        return clickUserName;
    }

    public void setClickUserName(String clickUserName) {
        this.clickUserName = clickUserName;
    }

    public long getRelevanceDate() {
        return relevanceDate;
    }

    public void setRelevanceDate(long relevanceDate) {
        this.relevanceDate = relevanceDate;
    }

    public String getTopUserName() {
        return topUserName;
    }

    public void setTopUserName(String topUserName) {
        this.topUserName = topUserName;
    }

    public int getTopuserId() {
        return topuserId;
    }

    public void setTopuserId(int topuserId) {
        this.topuserId = topuserId;
    }

    public List<LowerLevelUserBean> getLowerLevelUser() {
        return lowerLevelUser;
    }

    public void setLowerLevelUser(List<LowerLevelUserBean> lowerLevelUser) {
        this.lowerLevelUser = lowerLevelUser;
    }

    public List<ThreeGoodsDetailsBean> getThreeGoodsDetails() {
        return threeGoodsDetails;
    }

    public void setThreeGoodsDetails(List<ThreeGoodsDetailsBean> threeGoodsDetails) {
        this.threeGoodsDetails = threeGoodsDetails;
    }

    /**
     * One entry in lowerLevelUser. It carries its own topUserName, held independently of the outer
     * record's field of the same name.
     */
    public static class LowerLevelUserBean {

        /**
         * The field name starts with a capital letter, but getImgUrl and setImgUrl expose it as
         * the bean property imgUrl.
         */
        private String ImgUrl;
        private double countMoney;
        private long date;
        private String topUserName;
        private int userId;
        private String userName;

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public double getCountMoney() {
            return countMoney;
        }

        public void setCountMoney(double countMoney) {
            this.countMoney = countMoney;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public String getTopUserName() {
            return topUserName;
        }

        public void setTopUserName(String topUserName) {
            this.topUserName = topUserName;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * One entry in threeGoodsDetails. Status is a bare int and percentage a double, and no method
     * here checks or limits their ranges.
     */
    public static class ThreeGoodsDetailsBean {

        private long consumeDate;
        private String goodsName;
        private double percentage;
        private int status;

        public long getConsumeDate() {
            return consumeDate;
        }

        public void setConsumeDate(long consumeDate) {
            this.consumeDate = consumeDate;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public double getPercentage() {
            return percentage;
        }

        public void setPercentage(double percentage) {
            this.percentage = percentage;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
