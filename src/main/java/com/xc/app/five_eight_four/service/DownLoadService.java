/*
 * Started service that downloads one APK from Settings.MARKET_APK_URL with xUtils and saves it as
 * market.apk in the app's external files directory, or in internal files when external storage is
 * unavailable. Toasts mark the start, success with the saved path, and failure; onFinished stops
 * the service for this start id. It cannot be bound, and the system does not recreate it after
 * being killed.
 */
package com.xc.app.five_eight_four.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.util.LogUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载祖通App安装包：存到本应用的外部文件目录(没有则内部文件目录)，结束后提示并停止服务
 */
public class DownLoadService extends Service {
    private static final String TAG = "DownLoadService";
    private static final String APK_NAME = "market.apk";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so bindService cannot attach to this service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // getExternalFilesDir(null) returns null when shared storage is not available, hence the
        // fallback below.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        RequestParams params = new RequestParams(Settings.MARKET_APK_URL);
        // A fixed name in the same directory, so a new download targets the same file as the
        // previous one.
        params.setSaveFilePath(new File(dir, APK_NAME).getAbsolutePath());
        // Keeps the fixed name instead of one taken from the response.
        params.setAutoRename(false);
        Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                Toast.makeText(DownLoadService.this, "下载完成：" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Logs the failure before telling the user; onFinished still runs afterwards and
                // stops the service.
                LogUtils.e(TAG, "download : " + ex);
                Toast.makeText(DownLoadService.this, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // stopSelf(startId) stops only if no newer start request has arrived, so
                // overlapping starts do not end each other's downloads.
                stopSelf(startId);
            }
        });
        // If the process is killed, the service is not recreated, so an interrupted download is
        // not resumed.
        return START_NOT_STICKY;
    }
}
