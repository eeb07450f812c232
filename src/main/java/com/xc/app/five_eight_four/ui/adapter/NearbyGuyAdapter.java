package com.xc.app.five_eight_four.ui.adapter;

/**
 * 附近的人列表适配器（附近的人页面尚未加载数据，未使用）
 */
public class NearbyGuyAdapter {
}
