package com.xc.app.five_eight_four.ui.entity;

/**
 * 排行榜的地区
 */
public class AreaBean {
}
