/*
 * Read-only holder for one music location string; it has no setter.
 */
package com.xc.app.five_eight_four.http.response;

/**
 * 祭品动画的配乐地址
 */
public class GifMusicResponse {

    private String sacrificeMusic;

    public String getSacrificeMusic() {
        return sacrificeMusic;
    }
}
