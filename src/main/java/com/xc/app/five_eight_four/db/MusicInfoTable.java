/*
 * Maps one row of music_info, holding a track's remote details together with its download state.
 * Most columns can only be written here. Only downloadSuccess and localPath have getters, so they
 * are the only values that can be read back through this class.
 */
package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 音乐信息表
 */
@Table(name = "music_info")
public class MusicInfoTable {
    //自增Id
    @Column(name = "id", isId = true)
    private int id;
    //音乐Id
    @Column(name = "music_id")
    private long musicId;
    @Column(name = "name")
    private String name;
    @Column(name = "singer")
    private String singer;
    @Column(name = "img_path")
    private String imgPath;
    //网络地址
    @Column(name = "url")
    private String url;
    /**
     * price and createTime are kept as strings, so the database compares them as text, not as
     * numbers or dates.
     */
    @Column(name = "price")
    private String price;
    @Column(name = "create_time")
    private String createTime;
    //是否已下载完成
    @Column(name = "download_success")
    private boolean downloadSuccess;
    //下载后的本地路径
    @Column(name = "local_path")
    private String localPath;

    public MusicInfoTable() {
    }

    /**
     * musicId is a long, separate from the int row id that the database assigns.
     */
    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns false for a new object, Java's default for the field, until setDownloadSuccess(true)
     * is called.
     */
    public boolean isDownloadSuccess() {
        return downloadSuccess;
    }

    public void setDownloadSuccess(boolean downloadSuccess) {
        this.downloadSuccess = downloadSuccess;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * The path and the downloadSuccess flag are set by separate calls. To record a finished
     * download, both setters must run before the row is saved.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
