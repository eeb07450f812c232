/*
 * Holds one url in a public field set by the constructor.
 */
package com.xc.app.five_eight_four.event;

/**
 * 浏览新闻事件，url为新闻地址
 */
public class BrowseNews {

    public String url;

    public BrowseNews(String url) {
        this.url = url;
    }
}
