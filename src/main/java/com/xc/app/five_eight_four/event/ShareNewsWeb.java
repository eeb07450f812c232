/*
 * Carries a page url in a public field with no constructor, so it starts as null.
 */
package com.xc.app.five_eight_four.event;

/**
 * 网页中打开了新的新闻页事件
 */
public class ShareNewsWeb {

    public String url;
}
