/*
 * Calls go newInstance, then start with the URL, then callback. callback makes a main-looper
 * Handler, runs get on a new thread and posts the result back, so the callback always runs on the
 * main thread. Without start the URL is null, get fails and the callback receives null.
 */
package com.xc.app.five_eight_four.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 简单的GET请求：在后台线程用 HttpURLConnection 取回响应文本，再在主线程交给回调
 */
public class OkHttpTool {
    private static final String TAG = "OkHttpTool";

    private String url;

    public static OkHttpTool newInstance() {
        return new OkHttpTool();
    }

    public OkHttpTool start(String url) {
        this.url = url;
        return this;
    }

    public void callback(final IOKCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = get(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(result);
                    }
                });
            }
        }).start();
    }

    /**
     * 请求失败或响应码不是200时返回 null
     */
    private static String get(String url) {
        HttpURLConnection conn = null;
        try {
            // 路径中的中文、空格等按 UTF-8 百分号编码
            URL u = new URL(url);
            // For example, a path /a b becomes /a%20b; the fragment is passed as null and so
            // dropped.
            URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null);
            conn = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
            // Connect and read each time out after 15 seconds, ending in the catch and a null
            // result.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e(TAG, "get " + url + " : " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e(TAG, "get " + url + " : " + e);
            return null;
        } finally {
            if (conn != null) {
                // Disconnect runs on every path, including the early non-200 return.
                conn.disconnect();
            }
        }
    }
}
