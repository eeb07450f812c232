/*
 * Static file, encoding and package helpers. cleanAppData empties four app directories through the
 * recursive deleteContents, then drops the xUtils database and keeps SharedPreferences. The Base64
 * pair reads a whole file into memory. The package helpers query PackageManager and hand an APK to
 * the system installer. Failures are logged and become null, an empty string or a silent return
 * instead of exceptions.
 */
package com.xc.app.five_eight_four.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import org.xutils.ex.DbException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 清除本应用数据：缓存、文件目录和数据库中的表。
     * SharedPreferences 保留，启动类型的标记记在其中。
     */
    public static void cleanAppData(Context context) {
        deleteContents(context.getCacheDir());
        // getExternalCacheDir and getExternalFilesDir return null when external storage is
        // unavailable, and deleteContents treats a null directory as nothing to delete.
        deleteContents(context.getExternalCacheDir());
        deleteContents(context.getFilesDir());
        deleteContents(context.getExternalFilesDir(null));
        try {
            // A database error is logged and swallowed, so the files above are already gone even
            // when the tables survive.
            DBUtils.getInstance().getDbManager().dropDb();
        } catch (DbException e) {
            LogUtils.e(TAG, "dropDb : " + e.getMessage());
        }
    }

    /**
     * 在目录dir下创建名为name的空文件（目录不存在时一并创建），失败时返回null
     */
    public static File createFile(String dir, String name) {
        File file = new File(dir, name);
        try {
            file.getParentFile().mkdirs();
            // createNewFile returns false for an existing file without throwing, so an existing
            // file is returned as it is, not emptied.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            LogUtils.e(TAG, "createFile : " + e.getMessage());
            return null;
        }
    }

    /**
     * 图片文件的Base64编码(无换行)，读取失败时为空串
     */
    public static String imageToBase64Binary(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; an empty file
            // therefore also yields an empty string.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.e(TAG, "imageToBase64Binary : " + e.getMessage());
            return "";
        }
    }

    /**
     * 文件的Base64编码(无换行)，读取失败时为空串
     */
    public static String fileToBase64(File file) {
        return imageToBase64Binary(file.getPath());
    }

    /**
     * 文件大小的文字，带两位小数和单位，如"85.30KB"、"1.20MB"
     */
    public static String getFileSize(File file) {
        double size = file.length();
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024 or the unit is GB. For example, 87347
        // bytes give 85.30KB, 1258291 bytes give 1.20MB and 512 bytes give 512.00B, while sizes
        // past a terabyte stay in GB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Locale.US keeps the decimal point a dot on devices whose locale uses a comma.
        return String.format(java.util.Locale.US, "%.2f%s", size, units[i]);
    }

    /**
     * 建好目录（连同上级目录），已有则不动
     */
    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    /**
     * 删除目录下的全部内容，目录本身保留
     */
    private static void deleteContents(File dir) {
        // For a plain file listFiles returns null, so recursing into every entry is harmless and
        // stops at the leaves.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            // Children are removed first because File.delete fails on a directory that still has
            // entries.
            file.delete();
        }
    }

    /**
     * 已安装应用的包信息，未安装时返回null
     */
    public static PackageInfo getInstalledApkPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 已安装应用的Apk路径，取不到时返回null
     */
    public static String getSourceApkPath(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 打开系统安装界面安装Apk
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The flag lets a non-Activity context, such as the application context this class is
        // often given, start the installer screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installApk(Context context, String apkPath) {
        installApk(context, new File(apkPath));
    }
}
