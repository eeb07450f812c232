package com.xc.app.five_eight_four.event;

/**
 * 未在地图上选定位置时发出，通知定位页面重新定位
 */
public class StartLocation {
}
