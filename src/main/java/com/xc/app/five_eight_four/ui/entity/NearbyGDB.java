/*
 * Wraps a state string and a list of nearby entries. Both stay null until set, and getNearbyList
 * hands back the stored list itself. Unlike FamilyTreeUserInfor, neither this class nor its entry
 * type implements Serializable.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

public class NearbyGDB {


    private String state;
    private List<NearbyListBean> nearbyList;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<NearbyListBean> getNearbyList() {
        return nearbyList;
    }

    public void setNearbyList(List<NearbyListBean> nearbyList) {
        this.nearbyList = nearbyList;
    }

    /**
     * One list entry: a customer id, a donor name, a total amount and a photo path. totalAmount is
     * a double, so it can carry fractions, unlike the int sumMoney in MemberbBill. Unset fields
     * read 0 or null.
     */
    public static class NearbyListBean {

        private int customerId;
        private String donateName;
        private double totalAmount;
        private String photoPath;

        public int getCustomerId() {
            return customerId;
        }

        public void setCustomerId(int customerId) {
            this.customerId = customerId;
        }

        public String getDonateName() {
            return donateName;
        }

        public void setDonateName(String donateName) {
            this.donateName = donateName;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }



    }


}
