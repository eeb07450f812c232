/*
 * Shows a WebView with JavaScript enabled; it loads a page only when the intent's
 * Settings.TAG_WEB_VIEW extra is 118, building the URL from the financial host, the fund path and
 * the stored token.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 无标题栏的网页：Settings.TAG_WEB_VIEW为118时打开壹元基金
 */
@ContentView(R.layout.activity_web_no_action_bar)
public class WebNoActionBarActivity extends BaseActivity {

    @ViewInject(R.id.web_view)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        // If the extra is missing the default 0 applies, so nothing is loaded and the view stays
        // blank.
        if (getIntent().getIntExtra(Settings.TAG_WEB_VIEW, 0) == 118) {
            webView.loadUrl(Settings.HOST_FINANCIAL + Settings.BANK_FUND + DBUtils.getInstance().getToken());
        }
    }
}
