/*
 * Bundles one status string, one info record and four donor lists into a single display payload.
 * TopListBean, LatelyListBean and NearbyListBean add nothing to DonorBean, and CityListBean nests
 * its own ValueBean subclass of it. Every donor row in every list therefore carries the same
 * photo, name and amount fields, and the separate types only give each list its own element class.
 * Each list and the info record start null and stay null when not supplied, so each section must
 * be null-checked on its own before display.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 功德榜展示数据：state为"-1"时服务器错误
 */
public class GDBShowList {

    private String state;
    private GdxInfoMapBean gdxInfoMap;
    private List<TopListBean> topList;
    private List<LatelyListBean> latelyList;
    private List<CityListBean> cityList;
    private List<NearbyListBean> nearbyList;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public GdxInfoMapBean getGdxInfoMap() {
        return gdxInfoMap;
    }

    public void setGdxInfoMap(GdxInfoMapBean gdxInfoMap) {
        this.gdxInfoMap = gdxInfoMap;
    }

    public List<TopListBean> getTopList() {
        return topList;
    }

    public void setTopList(List<TopListBean> topList) {
        this.topList = topList;
    }

    public List<LatelyListBean> getLatelyList() {
        return latelyList;
    }

    public void setLatelyList(List<LatelyListBean> latelyList) {
        this.latelyList = latelyList;
    }

    public List<CityListBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityListBean> cityList) {
        this.cityList = cityList;
    }

    public List<NearbyListBean> getNearbyList() {
        return nearbyList;
    }

    public void setNearbyList(List<NearbyListBean> nearbyList) {
        this.nearbyList = nearbyList;
    }

    /**
     * 功德榜信息
     */
    public static class GdxInfoMapBean {
        private String image;
        private String propertyName;
        private String remarks;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }

    /**
     * 捐赠人：排名、最新上榜和按地址分组共用的字段
     */
    public static class DonorBean {
        private String photoPath;
        private String donateName;
        /**
         * totalAmount is a double here, unlike the String amounts in the other payloads, so it can
         * be summed directly. It can show binary rounding, for example 0.1 plus 0.2 giving
         * 0.30000000000000004, so it needs formatting for display.
         */
        private double totalAmount;

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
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
    }

    /**
     * 排名
     */
    public static class TopListBean extends DonorBean {
    }

    /**
     * 最新上榜
     */
    public static class LatelyListBean extends DonorBean {
    }

    /**
     * 附近的捐赠人
     */
    public static class NearbyListBean extends DonorBean {
    }

    /**
     * 按公益地址分组
     */
    public static class CityListBean {
        /**
         * One group holds an address string and the donors listed under it; value is null until
         * set.
         */
        private String address;
        private List<ValueBean> value;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<ValueBean> getValue() {
            return value;
        }

        public void setValue(List<ValueBean> value) {
            this.value = value;
        }

        /**
         * Extends DonorBean without additions, so grouped rows share the same donor fields as the
         * other lists.
         */
        public static class ValueBean extends DonorBean {
        }
    }
}
