/*
 * Models the reply for a circle's merit-board display rules: a state string, the current carousel
 * settings, and the merit boards that may be shown. The outer class and both nested beans
 * implement Serializable, so the whole object graph can go through Java serialization. Any nested
 * field type added without it would throw NotSerializableException.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 亲友圈功德榜展示规则：已有的轮播设置和可展示的功德榜，state为"-1"时服务器错误
 */
public class RuleOfShowGDB implements Serializable {

    private String state;
    private CarouselBean carousel;
    /**
     * The boards that can be chosen, each an id and name pair.
     */
    private List<GdxListBean> gdxList;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public CarouselBean getCarousel() {
        return carousel;
    }

    public void setCarousel(CarouselBean carousel) {
        this.carousel = carousel;
    }

    public List<GdxListBean> getGdxList() {
        return gdxList;
    }

    public void setGdxList(List<GdxListBean> gdxList) {
        this.gdxList = gdxList;
    }

    /**
     * 已有的轮播设置：id为0表示还没有设置
     */
    public static class CarouselBean implements Serializable {
        /**
         * Zero is both the int default and the value an unconfigured carousel reports, so a
         * freshly constructed bean also reads as not configured.
         */
        private int id;
        private String startTime;
        private int top;
        private String distance;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }

    /**
     * 功德榜
     */
    public static class GdxListBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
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
