// Stand-in for the AutoLayout library's activity: not the library itself; a plain AppCompatActivity
// (layouts keep their own sizes, nothing is rescaled).
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * 屏幕适配的 Activity 基类
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
