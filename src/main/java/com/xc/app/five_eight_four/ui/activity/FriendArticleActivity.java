/*
 * Declares an activity that only calls the base onCreate and sets no layout, title or listeners of
 * its own.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;

import com.xc.app.five_eight_four.ui.base.BaseActivity;

public class FriendArticleActivity extends BaseActivity {
    public static final String TAG = "FriendArticleActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
