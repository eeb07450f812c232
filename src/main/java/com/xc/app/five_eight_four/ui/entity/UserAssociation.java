/*
 * Holds one user's id and name, two money amounts as doubles, and three lists of nested beans, one
 * list for each nested bean type. The three nested types have identical fields and accessors but
 * are distinct classes. Each list therefore accepts only its own type, and a bean can move to
 * another list only by copying its fields into a new object. The outer class stores list
 * references as given and returns them unchanged. Only the nested beans implement Serializable.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Lacks Serializable, unlike its nested beans, so Java serialization of a whole UserAssociation
 * throws NotSerializableException; only the individual beans can be serialized.
 */
public class UserAssociation {

    /**
     * isOkMoney and resultMoney are separate doubles; nothing here computes either from the
     * countMoney values in the lists.
     */
    private double isOkMoney;
    private double resultMoney;
    private int userId;
    private String userName;
    /**
     * All three lists start as null. Each getter returns the same list object its setter received,
     * so callers must null-check, and changes made through a returned list show up in this object.
     */
    private List<OneUsersBean> oneUsers;
    private List<ThreeUsersBean> threeUsers;
    private List<TwoUsersBean> twoUsers;

    public double getIsOkMoney() {
        return isOkMoney;
    }

    public void setIsOkMoney(double isOkMoney) {
        this.isOkMoney = isOkMoney;
    }

    public double getResultMoney() {
        return resultMoney;
    }

    public void setResultMoney(double resultMoney) {
        this.resultMoney = resultMoney;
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

    public List<OneUsersBean> getOneUsers() {
        return oneUsers;
    }

    public void setOneUsers(List<OneUsersBean> oneUsers) {
        this.oneUsers = oneUsers;
    }

    public List<ThreeUsersBean> getThreeUsers() {
        return threeUsers;
    }

    public void setThreeUsers(List<ThreeUsersBean> threeUsers) {
        this.threeUsers = threeUsers;
    }

    public List<TwoUsersBean> getTwoUsers() {
        return twoUsers;
    }

    public void setTwoUsers(List<TwoUsersBean> twoUsers) {
        this.twoUsers = twoUsers;
    }

    /**
     * Because it is Serializable, ObjectOutputStream writes every field including goodsDetails.
     * That succeeds only when the runtime list and each element in it are serializable too, which
     * List<?> does not guarantee.
     */
    public static class TwoUsersBean implements Serializable {

        private double countMoney;
        private String imgUrl;
        /**
         * Stored as a raw long with no conversion in this class; it reads 0 until setRelevanceDate
         * runs.
         */
        private long relevanceDate;
        /**
         * resultUserId and topUserId are independent ints; nothing here checks topUserId against
         * the outer userId.
         */
        private int resultUserId;
        private int topUserId;
        private String topUserName;
        private String userName;
        /**
         * The wildcard leaves the element type open. Reads yield Object, and a List<?> reference
         * cannot take any element but null, so code that fills this list has to build a typed list
         * and pass it to setGoodsDetails.
         */
        private List<?> goodsDetails;

        public double getCountMoney() {
            return countMoney;
        }

        public void setCountMoney(double countMoney) {
            this.countMoney = countMoney;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public long getRelevanceDate() {
            return relevanceDate;
        }

        public void setRelevanceDate(long relevanceDate) {
            this.relevanceDate = relevanceDate;
        }

        public int getResultUserId() {
            return resultUserId;
        }

        public void setResultUserId(int resultUserId) {
            this.resultUserId = resultUserId;
        }

        public int getTopUserId() {
            return topUserId;
        }

        public void setTopUserId(int topUserId) {
            this.topUserId = topUserId;
        }

        public String getTopUserName() {
            return topUserName;
        }

        public void setTopUserName(String topUserName) {
            this.topUserName = topUserName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Returns the stored list itself, or null if it was never set.
         */
        public List<?> getGoodsDetails() {
            return goodsDetails;
        }

        public void setGoodsDetails(List<?> goodsDetails) {
            this.goodsDetails = goodsDetails;
        }
    }

    /**
     * Same fields and accessors as TwoUsersBean, field for field; a change to one class is not
     * reflected in the other two.
     */
    public static class ThreeUsersBean implements Serializable {

        private double countMoney;
        private String imgUrl;
        private long relevanceDate;
        private int resultUserId;
        private int topUserId;
        private String topUserName;
        private String userName;
        private List<?> goodsDetails;

        public double getCountMoney() {
            return countMoney;
        }

        public void setCountMoney(double countMoney) {
            this.countMoney = countMoney;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public long getRelevanceDate() {
            return relevanceDate;
        }

        public void setRelevanceDate(long relevanceDate) {
            this.relevanceDate = relevanceDate;
        }

        public int getResultUserId() {
            return resultUserId;
        }

        public void setResultUserId(int resultUserId) {
            this.resultUserId = resultUserId;
        }

        public int getTopUserId() {
            return topUserId;
        }

        public void setTopUserId(int topUserId) {
            this.topUserId = topUserId;
        }

        public String getTopUserName() {
            return topUserName;
        }

        public void setTopUserName(String topUserName) {
            this.topUserName = topUserName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public List<?> getGoodsDetails() {
            return goodsDetails;
        }

        public void setGoodsDetails(List<?> goodsDetails) {
            this.goodsDetails = goodsDetails;
        }
    }

    /**
     * This third copy of the same shape is held in oneUsers. Code that handles all three lists has
     * to treat each type separately or copy values, since they share no supertype besides Object
     * and Serializable.
     */
    public static class OneUsersBean implements Serializable {

        private double countMoney;
        private String imgUrl;
        private long relevanceDate;
        private int resultUserId;
        private int topUserId;
        private String topUserName;
        private String userName;
        private List<?> goodsDetails;

        public double getCountMoney() {
            return countMoney;
        }

        public void setCountMoney(double countMoney) {
            this.countMoney = countMoney;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public long getRelevanceDate() {
            return relevanceDate;
        }

        public void setRelevanceDate(long relevanceDate) {
            this.relevanceDate = relevanceDate;
        }

        public int getResultUserId() {
            return resultUserId;
        }

        public void setResultUserId(int resultUserId) {
            this.resultUserId = resultUserId;
        }

        public int getTopUserId() {
            return topUserId;
        }

        public void setTopUserId(int topUserId) {
            this.topUserId = topUserId;
        }

        public String getTopUserName() {
            return topUserName;
        }

        public void setTopUserName(String topUserName) {
            this.topUserName = topUserName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public List<?> getGoodsDetails() {
            return goodsDetails;
        }

        public void setGoodsDetails(List<?> goodsDetails) {
            this.goodsDetails = goodsDetails;
        }
    }
}
