package com.xc.app.five_eight_four.util;

import android.content.Context;

import org.xutils.ex.DbException;

import java.io.File;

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
