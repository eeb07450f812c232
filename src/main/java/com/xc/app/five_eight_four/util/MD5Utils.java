/*
 * Computes MD5 digests as lowercase hex, either for a UTF-8 string or for a file read whole into
 * memory and compared with an expected hash.
 */
package com.xc.app.five_eight_four.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5Utils {

    /**
     * 字符串(UTF-8)的MD5摘要，32位小写十六进制
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and padding to two digits turns each of the 16 digest bytes
                // into exactly two characters, 32 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so a missing algorithm is rethrown unchecked
            // rather than declared.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文件的MD5是否为md5（不区分大小写），文件读不到时为false
     */
    public static boolean checkMd5(String path, String md5) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(path).toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            // A null expected hash compares unequal and gives false.
            return hex.toString().equalsIgnoreCase(md5);
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
