/*
 * Plain data holder for a cast or news entry: titles, media paths, display switches, ids and a
 * token, each exposed through a getter and setter with no extra logic. Primitive fields default to
 * 0 or false. The boxed Long, Integer and Boolean fields stay null until set, so callers can tell
 * a missing value from zero. The nested ImgContentBean is a separate holder for a path, a type and
 * content.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

public class CastListInfo {


    /**
     * The name is kept with its upper-case first letter; isShowDescInLatest and
     * setShowDescInLatest read and write this field.
     */
    private boolean ShowDescInLatest;
    private String bgmPath;
    /**
     * Boxed, so it is null until set; unboxing a null value into a long throws
     * NullPointerException.
     */
    private Long carouselId;
    private int castTime;
    private GDBShowList gdbShowList;
    private Long gdxId;
    private Long id;
    /**
     * setImgContent stores the caller's list itself, so later changes to that list show up through
     * getImgContent.
     */
    private List<ImageContent> imgContent;
    private int newsResType;//接口返回字段
    private String newsTitle;
    private boolean showDescInAddress;
    private boolean showDescInTop;
    private boolean showNearby;//在附近显示
    /**
     * Integer rather than int, so an unset sort value is null, not 0.
     */
    private Integer sortValue;
    private Integer contentType;
    private Boolean showType;
    private String topNum;
    private Long userId;
    private String token;
    private Long clanId;
    private String videoPath;

    public List<ImageContent> getImgContent() {
        return imgContent;
    }

    public void setImgContent(List<ImageContent> imgContent) {
        this.imgContent = imgContent;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public void setBgmPath(String bgmPath) {
        this.bgmPath = bgmPath;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getCarouselId() {
        return carouselId;
    }

    public void setCarouselId(Long carouselId) {
        this.carouselId = carouselId;
    }

    public Long getGdxId() {
        return gdxId;
    }

    public void setGdxId(Long gdxId) {
        this.gdxId = gdxId;
    }

    public GDBShowList getGdbShowList() {
        return gdbShowList;
    }

    public void setGdbShowList(GDBShowList gdbShowList) {
        this.gdbShowList = gdbShowList;
    }

    public String getTopNum() {
        return topNum;
    }

    public void setTopNum(String topNum) {
        this.topNum = topNum;
    }

    public boolean isShowDescInTop() {
        return showDescInTop;
    }

    public void setShowDescInTop(boolean showDescInTop) {
        this.showDescInTop = showDescInTop;
    }

    public boolean isShowDescInAddress() {
        return showDescInAddress;
    }

    public void setShowDescInAddress(boolean showDescInAddress) {
        this.showDescInAddress = showDescInAddress;
    }

    public boolean isShowDescInLatest() {
        return ShowDescInLatest;
    }

    public void setShowDescInLatest(boolean showDescInLatest) {
        ShowDescInLatest = showDescInLatest;
    }

    public boolean isShowNearby() {
        return showNearby;
    }

    public void setShowNearby(boolean showNearby) {
        this.showNearby = showNearby;
    }

    public int getCastTime() {
        return castTime;
    }

    public void setCastTime(int castTime) {
        this.castTime = castTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getClanId() {
        return clanId;
    }

    public void setClanId(Long clanId) {
        this.clanId = clanId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the boxed value; assigning it to a boolean while it is null throws
     * NullPointerException.
     */
    public Boolean getShowType() {
        return showType;
    }

    public void setShowType(Boolean showType) {
        this.showType = showType;
    }

    /**
     * Primitive int, so it reads 0 when never set.
     */
    public int getNewsResType() {
        return newsResType;
    }

    public void setNewsResType(int newsResType) {
        this.newsResType = newsResType;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    /**
     * Static nested class, so it can be created without a CastListInfo instance.
     */
    public static class ImgContentBean {

        private String path;
        /**
         * Boxed type, so it is null when not set.
         */
        private Integer type;
        private String content;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }
}
