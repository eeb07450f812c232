/*
 * Two independent helpers: deepCopy round-trips a list through Java serialization in memory, and
 * unzip streams a zip file's entries into a directory.
 */
package com.xc.app.five_eight_four.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 工具方法
 */
public class MyUtils {

    /**
     * 深拷贝：经Java序列化复制列表及其元素，元素须实现Serializable
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // Any element that is not Serializable makes writeObject throw NotSerializableException,
        // which is an IOException.
        out.writeObject(src);
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return (List<T>) in.readObject();
    }

    /**
     * 解压zip到目录；落在目录之外的条目跳过，失败时返回false
     */
    public static boolean unzip(String zipPath, String destDir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator keeps a sibling such as /data/dest2 from passing a prefix
            // test against /data/dest.
            String base = new File(destDir).getCanonicalPath() + File.separator;
            byte[] buf = new byte[8192];
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(destDir, e.getName());
                // An entry named ../x.txt under /data/dest resolves to /data/x.txt, which fails
                // the prefix test and is skipped.
                if (!out.getCanonicalPath().startsWith(base)) continue;
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries may come without their directory entries, so parent folders are made
                // before writing.
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive.
                    for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Files written before the error stay on disk.
            return false;
        }
    }
}
