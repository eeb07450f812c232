package com.xc.app.five_eight_four.jni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

/**
 * 增量包合成：旧Apk + bsdiff补丁 = 新Apk。
 * Stand-in for the app's native patch library (libApkPatchLibrary), which is not available:
 * the same bsdiff patch is applied in Java with jbsdiff.
 */
public class PatchUtils {

    /**
     * @return 0 合成成功，其它为失败
     */
    public static int patch(String oldApkPath, String newApkPath, String patchPath) {
        try (OutputStream out = new FileOutputStream(newApkPath)) {
            Patch.patch(Files.readAllBytes(new File(oldApkPath).toPath()),
                    Files.readAllBytes(new File(patchPath).toPath()), out);
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }
}
