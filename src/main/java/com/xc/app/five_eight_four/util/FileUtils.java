package com.xc.app.five_eight_four.util;

import android.content.Context;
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
        deleteContents(context.getExternalCacheDir());
        deleteContents(context.getFilesDir());
        deleteContents(context.getExternalFilesDir(null));
        try {
            DBUtils.getInstance().getDbManager().dropDb();
        } catch (DbException e) {
            LogUtils.e(TAG, "dropDb : " + e.getMessage());
        }
    }

    /**
     * 图片文件的Base64编码(无换行)，读取失败时为空串
     */
    public static String imageToBase64Binary(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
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
     * 删除目录下的全部内容，目录本身保留
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
