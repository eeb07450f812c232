/*
 * Turns a picture Uri into a file path, reading file Uris directly and querying the content
 * resolver's DATA column for all others.
 */
package com.xc.app.five_eight_four.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册选图返回的Uri转成文件路径
 */
public class MediaPathUtils {

    /**
     * file:// 直接取路径，content:// 查媒体库的文件列；查不到时为null
     */
    public static String getImagePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // The projection has one column, so index 0 is DATA; an empty cursor gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
