package com.xc.app.five_eight_four.ui.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫码界面
 */
public class ScannerActivity extends CaptureActivity{
}
