package com.xc.app.five_eight_four.ui.activity;

/**
 * 店铺页：以Settings.DATA传入店铺id，currentLatitude/currentLongitude为导航起点；显示与店铺详情页相同
 */
public class StoreActivity extends StoreDetailsActivity {
}
