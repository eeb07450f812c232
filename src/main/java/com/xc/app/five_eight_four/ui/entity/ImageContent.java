package com.xc.app.five_eight_four.ui.entity;

/**
 * 轮播内容中的一张图片
 */
public class ImageContent {
}
