/*
 * Downloads an update package and installs it, either as a full APK or as a patch merged into a
 * new APK. onStartCommand reads the URL, the mode flag and, in patch mode, two MD5 strings from
 * the launching Intent. It then posts an ongoing notification built from a custom RemoteViews
 * layout and starts the download. The fields nm, notification, views and contentIntent are set
 * there and reused by the progress callback, which refreshes the same notification and posts
 * SetProgressBar events on EventBus. On success, a full package is installed only if its package
 * name and signatures match the installed app. A patch goes to a background task that checks MD5s,
 * merges and installs.
 */
package com.xc.app.five_eight_four.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.ToastUtils;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.jni.PatchUtils;
import com.xc.app.five_eight_four.ui.activity.AboutZutongActivity;
import com.xc.app.five_eight_four.ui.entity.SetProgressBar;
import com.xc.app.five_eight_four.util.FileUtils;
import com.xc.app.five_eight_four.util.MD5Utils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 关于下载服务类
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";
    private int downloadPrecent = 0;
    /**
     * Set in onStartCommand before the download starts, so onLoading always sees values from the
     * latest start.
     */
    private NotificationManager nm;
    private Notification notification;
    private PendingIntent contentIntent;
    private RemoteViews views;
    /**
     * A fixed id makes every notify and the final cancel address one notification, so a second
     * start replaces it instead of adding another.
     */
    private int notificationId = 1234;

    static {
        // Runs once when the class is first loaded, so the native library is already present
        // before smartUpdate calls PatchUtils.patch.
        System.loadLibrary("ApkPatchLibrary");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent carries no URL or mode, so nothing is downloaded and only the superclass
        // result is returned.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String apkUrl = intent.getStringExtra(AboutZutongActivity.APK_UPDATE_URL);
        boolean isCover = intent.getBooleanExtra(AboutZutongActivity.APK_UPDATE_TYPE, false);
        views = new RemoteViews(getPackageName(), R.layout.notification_download);

        // Tapping the notification opens the about screen that started the update.
        contentIntent = PendingIntent.getActivity(this,
                0,
                new Intent(this, AboutZutongActivity.class),
                0);
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(getString(R.string.app_name) + "正在下载更新")
                .setContentTitle("正在下载")
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContent(views)
                .setContentIntent(contentIntent)
                .getNotification();
        // The ongoing flag keeps the notification from being swiped away; onLoading removes it
        // once progress reaches 100.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;// 设为持续显示的通知
        nm.notify(notificationId, notification);


        // When isCover is true, the full APK is saved to UPDATE_APK_PATH and the MD5 arguments are
        // empty and never read. When it is false, the patch is saved to PATCH_PATH, which
        // smartUpdate reads back later.
        if (isCover) {
            // 覆盖安装
            getUpdateApkWhole(apkUrl, Settings.UPDATE_APK_PATH, true, "", "");
        } else {
            // 增量升级
            String oldMd5Code = intent.getStringExtra(AboutZutongActivity.OLD_MD5_CODE);
            String newMd5Code = intent.getStringExtra(AboutZutongActivity.NEW_MD5_CODE);
            getUpdateApkWhole(apkUrl, Settings.PATCH_PATH, false, oldMd5Code, newMd5Code);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载更新包（完整安装包或增量包）
     *
     * @param url      更新包更新地址
     * @param savePath 保存路径
     */
    private void getUpdateApkWhole(String url,
                                   final String savePath,
                                   final boolean isCover,
                                   final String oldMd5Code,
                                   final String newMd5Code) {
        RequestParams entity = new RequestParams(url);
        // 默认支持断点续传
        entity.setAutoResume(true);
        // 下载默认路径
        entity.setSaveFilePath(savePath);

        // Callbacks arrive through xUtils; onSuccess decides between the install path and the
        // patch path, using the final parameters captured here.
        x.http().get(entity, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                // 下载完成且文件已就位后才安装或合成，只走一次
                if (isCover) {
                    // 安装新包
                    if (!hasSameSignature(savePath)) {
                        Log.e(TAG, "新版Apk签名与当前应用不一致！Path:" + savePath);
                        return;
                    }
                    FileUtils.installApk(getApplicationContext(), new File(savePath));
                } else {
                    // 增量升级：校验与合成在后台线程进行，不阻塞主线程
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                            smartUpdate(oldMd5Code, newMd5Code);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "下载出错：" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i(TAG, "取消下载");
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "下载完成");
            }

            @Override
            public void onWaiting() {
                Log.i(TAG, "暂停");
            }

            @Override
            public void onStarted() {
                Log.i(TAG, "开始下载");
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Subscribers get the raw byte counts, while the notification only gets the
                // rounded percent.
                SetProgressBar loadEvent = new SetProgressBar(current, total);
                EventBus.getDefault().post(loadEvent);
                // The multiplication is done in long before dividing, so fractions are not lost
                // early. For example, current 2,500,000 of total 5,000,000 gives 250,000,000 /
                // 5,000,000 = 50.
                int progress = (int) ((current * 100) / total);
                Log.i(TAG, "下载中..." + progress + "%");
                // The whole layout is rewritten on every progress tick and then the notification
                // is re-posted under the same id.
                views.setTextViewText(R.id.tv_appName, "\n" + getString(R.string.app_name) + "正在更新");
                views.setTextViewTextSize(R.id.tv_appName, TypedValue.COMPLEX_UNIT_SP, 12);
                views.setTextColor(R.id.tv_appName, Color.WHITE);
                views.setTextViewText(R.id.tv_progress, "已下载..." + progress + "%");
                views.setProgressBar(R.id.pb_download, 100, progress, false);
                views.setImageViewResource(R.id.iv_downloadIcon, R.mipmap.ic_download_notification);
                notification.contentView = views;
                notification.contentIntent = contentIntent;
                nm.notify(notificationId, notification);
                // Integer division gives 100 only when current reaches total, so the notification
                // is removed exactly when the last bytes arrive.
                if (progress == 100) {
                    nm.cancel(notificationId);
                }
            }

        });
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean hasSameSignature(String apkPath) {
        PackageManager pm = getPackageManager();
        // Reads the package name and signatures from the downloaded file itself, not from any
        // installed package.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // A file that cannot be parsed, has no signatures or declares a different package name is
        // refused before any comparison.
        if (archiveInfo == null || archiveInfo.signatures == null
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            // The comparison is done as sets, so the same certificates in a different order, or
            // repeated, still count as equal.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 增量升级
     */
    private void smartUpdate(String oldMd5Code, String newMd5Code) {
        File patchFile = new File(Settings.PATCH_PATH);
        String newApk = Settings.UPDATE_APK_PATH;
        if (!patchFile.exists()) {
            ToastUtils.showShort("未找到更新包，请重新下载");
            return;
        }

        // If the installed package info is unavailable, the method stops without a toast or a log
        // line.
        PackageInfo info = FileUtils.getInstalledApkPackageInfo(this, getPackageName());
        if (info == null) {
            return;
        }
        String oldApkPath = FileUtils.getSourceApkPath(getApplicationContext(), info.packageName);
        if (TextUtils.isEmpty(oldApkPath)) {
            ToastUtils.showShort("无法获取已安装Apk的路径");
            return;
        }

        // The patch only yields the right APK from the exact base it was built against, so a
        // different installed APK stops here.
        if (!MD5Utils.checkMd5(oldApkPath, oldMd5Code)) {
            Log.e(TAG, "当前版本MD5值错误！Md5:" + oldMd5Code);
            return;
        }

        // Old APK path, output path and patch path are passed in that order; any non-zero exit
        // code counts as failure.
        int exitCode = PatchUtils.patch(oldApkPath, newApk, patchFile.getAbsolutePath());
        if (exitCode != 0) {
            Log.e(TAG, "新版Apk合成失败！");
            return;
        }

        // The file written at newApk must match the server's expected MD5 before it is handed to
        // the installer.
        if (!MD5Utils.checkMd5(newApk, newMd5Code)) {
            Log.e(TAG, "合成后的Apk的MD5值错误！Md5:" + newMd5Code);
            return;
        }

        Log.i(TAG, "新版Apk合成成功！Path:" + newApk);
        // 安装合成新包
        FileUtils.installApk(getApplicationContext(), newApk);
    }
}
