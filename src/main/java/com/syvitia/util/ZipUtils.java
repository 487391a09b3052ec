/*
 * Writes a single file, or a whole directory tree by recursion, into a ZipOutputStream the caller
 * has already opened, naming each entry after the given slash-separated path.
 */
package com.syvitia.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
    // 往压缩文件中添加文件
    public static void addToZip(ZipOutputStream out, File file, String path) throws Exception {
        if (!file.isDirectory()) {// 文件
            FileInputStream fis = new FileInputStream(file);
            ZipEntry en = new ZipEntry(path);
            out.putNextEntry(en);

            int count;
            byte buf[] = new byte[1024];
            while ((count = fis.read(buf)) > 0) {
                out.write(buf, 0, count);
            }
            fis.close();
        } else {// 文件夹
            File[] listFiles = file.listFiles();// 文件夹下的所有文件或文件夹
            ZipEntry en = new ZipEntry(path + "/");
            out.putNextEntry(en);// 不要忘记加/，否则会把该文件夹下的所有文件名都作为Entry
            // With an empty path the children are named at the archive root, while the directory
            // entry itself is still named "/".
            path = path.length() == 0 ? "" : path + "/";
            for (int i = 0; i < listFiles.length; i++) {
                addToZip(out, listFiles[i], path + listFiles[i].getName());// 递归添加子文件和文件夹
            }
        }
    }
}
