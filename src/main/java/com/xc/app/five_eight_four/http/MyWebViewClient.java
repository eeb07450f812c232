/*
 * Decides, for each navigation, whether the WebView loads the link itself or hands it to another
 * app through an ACTION_VIEW intent.
 */
package com.xc.app.five_eight_four.http;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xc.app.five_eight_four.util.LogUtils;

/**
 * 网页在本 WebView 内打开；tel:、mailto: 等非网页链接交给系统处理
 */
public class MyWebViewClient extends WebViewClient {
    private static final String TAG = "MyWebViewClient";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load http and https pages itself. The prefix check is
        // case-sensitive.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "no app for " + url);
        }
        // Returns true whether or not an app was found, so the WebView never tries to load other
        // schemes itself. A missing handler is only logged.
        return true;
    }
}
