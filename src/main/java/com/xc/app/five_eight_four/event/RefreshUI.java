package com.xc.app.five_eight_four.event;

/**
 * 动态列表需要刷新事件
 */
public class RefreshUI {
}
