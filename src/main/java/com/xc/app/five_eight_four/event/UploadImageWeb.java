/*
 * Carries the url of the page to reload. The public field starts as null until it is assigned.
 */
package com.xc.app.five_eight_four.event;

/**
 * 上传图片后重新加载网页事件
 */
public class UploadImageWeb {

    public String url;
}
