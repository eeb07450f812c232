/*
 * One music entry built by DataParser: a long id plus name, singer, cover image, price and play
 * location, all mutable.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 祭拜音乐
 */
@HttpResponse(parser = DataParser.class)
public class MusicInfoResponse {

    /**
     * A long, unlike the int ids in the other reply types, so keep it long when passing it on or
     * it may be cut.
     */
    private long id;
    private String musicName;
    private String singer;
    private String musicPhoto;
    /**
     * Price is a String, not a number; convert it before any arithmetic or comparison.
     */
    private String musicPrice;
    private String musicPlayPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getMusicPhoto() {
        return musicPhoto;
    }

    public void setMusicPhoto(String musicPhoto) {
        this.musicPhoto = musicPhoto;
    }

    public String getMusicPrice() {
        return musicPrice;
    }

    public void setMusicPrice(String musicPrice) {
        this.musicPrice = musicPrice;
    }

    public String getMusicPlayPath() {
        return musicPlayPath;
    }

    public void setMusicPlayPath(String musicPlayPath) {
        this.musicPlayPath = musicPlayPath;
    }
}
