/*
 * Displays a local cast page in a WebView and lets that page refresh merit-board data through a
 * service binding. The page path is either the Intent's castWebPath or one built under the
 * external storage root from webPath and htmlFileName, which is then saved to SpUtils for later
 * launches. Page script can call android.updateGdb with a JSON object; its entries become Intent
 * extras and the activity rebinds DownloadGDBDataService with them. The bound flag tracks whether
 * a binding is held, so rebinds and onDestroy unbind only when one exists.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.service.DownloadGDBDataService;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.SpUtils;

import java.io.File;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 投屏展示：打开解压到SD卡的展示网页（或上次的网页"castWebPath"）。网页中的功德榜以
 * android.updateGdb(json) 请求更新，json的键值作为Intent附加数据绑定DownloadGDBDataService
 */
@ContentView(R.layout.activity_cast)
public class CastActivity extends BaseActivity {

    /**
     * Computed once at class load from the external storage root and ending with a separator, so
     * the folder name can be appended directly.
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;

    @ViewInject(R.id.activity_cast_web_view)
    private WebView webView;

    private boolean bound;
    /**
     * Empty callbacks: nothing is called through the IBinder; the binding only delivers the
     * Intent's extras to the service.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("投屏展示");
        String castWebPath = getIntent().getStringExtra("castWebPath");
        // Only a freshly built path is saved; a passed-in castWebPath is loaded unchanged.
        if (castWebPath == null) {
            castWebPath = "file://" + BASE_PATH + "展示文件/" + getIntent().getStringExtra("webPath")
                    + "/" + getIntent().getStringExtra("htmlFileName");
            SpUtils.getInstance(this).writeToSp("castWebPath", castWebPath);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Exposes this activity to page script as window.android; only methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(this, "android");
        webView.loadUrl(castWebPath);
    }

    /**
     * 更新网页中的一个功德榜：先解绑上一次，服务才会以新的数据重新onBind
     */
    @JavascriptInterface
    public void updateGdb(String json) {
        // Called on the WebView's JavaScript bridge thread, not the main thread.
        Intent intent = new Intent(this, DownloadGDBDataService.class);
        // Each top-level entry becomes one extra; for example {"id":3,"show":true,"name":"x"} puts
        // int 3, boolean true and string "x".
        for (Map.Entry<String, Object> e : JSON.parseObject(json).entrySet()) {
            if (e.getValue() instanceof Integer) {
                intent.putExtra(e.getKey(), (int) (Integer) e.getValue());
            } else if (e.getValue() instanceof Boolean) {
                intent.putExtra(e.getKey(), (boolean) (Boolean) e.getValue());
            } else {
                // Longs, decimals, nested objects and null values land here as text via
                // String.valueOf, so a null becomes "null".
                intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        if (bound) {
            unbindService(connection);
        }
        // bindService returns false when the service cannot be bound, which leaves bound false so
        // no unbind is attempted later.
        bound = bindService(intent, connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Releases the last binding before the activity is destroyed so the connection is not
        // leaked.
        if (bound) {
            unbindService(connection);
        }
        super.onDestroy();
    }
}
