/*
 * Keeps a draft's state as a mutable bean: image URLs, media paths and two booleans, each set and
 * read on its own with no logic tying them together.
 */
package com.xc.app.five_eight_four.ui.entity;

public class DraftState {
    /**
     * An ordinary String array despite the C-style brackets; it starts null, and getter and setter
     * pass the same array, so editing a returned element changes this object.
     */
    private String titleImgUrls[];
    private String videoSnapshot;
    private String videoPath;
    private String musicPath;
    private String bgmPath;
    /**
     * Primitive booleans, false until set; nothing keeps haveVedio in step with videoPath.
     */
    private boolean haveVedio;
    private boolean havePosition;


    public boolean isHaveVedio() {
        return haveVedio;
    }

    public void setHaveVedio(boolean haveVedio) {
        this.haveVedio = haveVedio;
    }

    public boolean isHavePosition() {
        return havePosition;
    }

    public void setHavePosition(boolean havePosition) {
        this.havePosition = havePosition;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public void setBgmPath(String bgmPath) {
        this.bgmPath = bgmPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoSnapshot() {
        return videoSnapshot;
    }

    public void setVideoSnapshot(String videoSnapshot) {
        this.videoSnapshot = videoSnapshot;
    }

    public String[] getTitleImgUrls() {
        return titleImgUrls;
    }

    public void setTitleImgUrls(String[] titleImgUrls) {
        this.titleImgUrls = titleImgUrls;
    }
}
