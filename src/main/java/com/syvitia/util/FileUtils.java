/*
 * Copies, deletes, reads and writes files and directory trees, turning errors into false, null or
 * empty results instead of throwing them. copy chooses a stream copy for a file or a recursive
 * walk for a directory, and delete likewise chooses a single delete or a depth-first removal.
 * prepareFile readies a target path before a copy or write: it removes a directory standing where
 * the file should go and creates the parent folders.
 */
package com.syvitia.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    public static long fileLength(File file) {
        // Returns 0 for a null file and also for a path that does not exist, so callers need no
        // separate existence check.
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * 复制文件[只能处理单个文件]
     */
    private static boolean copyFile(File src, File dst) {
        if (src == null || dst == null) {
            return false;
        }

        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            // prepareFile returns null here only for a null dst, which is ruled out above. Its
            // real effect is to clear a directory at dst and create the parent folders. An
            // existing file at dst is then truncated by FileOutputStream.
            if (src.exists() && (prepareFile(dst, false, false) != null)) {
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);

                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
                return true;
            }

        } catch (Exception e) {
            // 拷贝失败就把创建好的空文件删除
            close(out);
            // The partly written dst is removed so a failed copy leaves nothing behind, and out is
            // closed just above so the delete does not run against an open stream.
            delete(dst);
        } finally {
            close(in);
            close(out);
        }

        return false;
    }

    /**
     * 复制文件
     */
    public static boolean copy(File src, File dst) {
        if (src != null) {
            if (src.isDirectory()) {
                return copyDir(src, dst);
            } else if (src.isFile()) {
                return copyFile(src, dst);
            }
        }

        // A src that is neither a file nor a directory, for example a missing path, ends here with
        // false.
        return false;
    }

    /**
     * 复制文件或者文件夹
     */
    public static boolean copyPath(String srcPath, String dstPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return false;
        }
        if (TextUtils.isEmpty(dstPath)) {
            return false;
        }

        return copy(new File(srcPath), new File(dstPath));
    }

    /**
     * Null is ignored and exceptions from close are printed and dropped, so this can be called
     * unconditionally in finally blocks.
     */
    public static final void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建File对象并做些准备工作
     */
    public static File prepareFile(File file, boolean isCreate, boolean isOverWrite) {
        if (file != null) {

            // 如果文件存在
            if (file.exists()) {
                // A directory at the target path is deleted with all its contents so that a file
                // can take its place.
                if (file.isDirectory()) {
                    if (LogConfig.enabled) {
                        Logger.linkLog("prepareFile: has Dir: " + file.getAbsolutePath());
                    }
                    deleteRecursive(file, false);
                } else {
                    // An existing regular file is returned untouched. No parent folders are made,
                    // and isCreate and isOverWrite change nothing.
                    return file;
                }
            }

            // 创建父文件夹
            createDirs(file.getParentFile(), false);

            if (isCreate) {
                try {
                    // The boolean result of createNewFile is ignored. Only an IOException, such as
                    // when the parent folder is missing, makes the method return null.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                }
            }
        }
        return file;
    }

    /**
     * 创建文件夹，路径上已存在同名文件时先删除该文件
     */
    private static void createDirs(File dirs, boolean isDeleteForce) {
        if (dirs != null) {
            // A plain file where a directory is wanted is deleted first, because mkdirs cannot
            // succeed over it. The result of mkdirs is not checked.
            if (dirs.exists() && !dirs.isDirectory()) {
                if (LogConfig.enabled) {
                    Logger.linkLog("createDirs: has file: " + dirs.getAbsolutePath());
                }
                deleteFile(dirs, false);
            }
            dirs.mkdirs();
        }
    }

    /**
     * 创建文件夹
     */
    public static void createDirsPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File dirs = new File(path);
        createDirs(dirs, false);
    }

    /**
     * 删除文件
     */
    public static boolean deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            // An empty path counts as nothing to delete and reports success, whereas delete
            // returns false for a missing file.
            return true;
        }

        File file = new File(path);
        return delete(file);
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     * @return boolean 返回type，true为成功，false为失败
     */
    private static boolean deleteRecursive(File dir, boolean isDeleteForce) {
        try {
            if (dir.exists() && dir.isDirectory()) {
                File[] fs = dir.listFiles();
                // Children are removed before dir itself because File.delete cannot remove a
                // non-empty directory. Any exception during the walk turns the result into false.
                for (File f : fs) {
                    if (f.isFile()) {
                        deleteFile(f, isDeleteForce);
                    } else if (f.isDirectory()) {
                        deleteRecursive(f, isDeleteForce);
                    }
                }
            }

            return deleteFile(dir, isDeleteForce);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param file          将要删除的文件
     */
    private static boolean deleteFile(File file, boolean isDeleteForce) {
        if (file != null && file.exists()) {
            if (isDeleteForce) {
                try {
                    // In force mode the file is first renamed to its path plus a hyphen and the
                    // current millis, and the renamed file is deleted. If the rename fails, the
                    // plain delete below is tried.
                    File newFile = new File(file.getAbsolutePath() + "-" + System.currentTimeMillis());

                    if (file.renameTo(newFile)) {
                        if (newFile.delete()) {
                            return true;
                        }
                    }
                } catch (Throwable e) {
                    // 改名删除失败时改用普通删除
                }
            }
            return file.delete();
        }
        return false;
    }

    /**
     * 拷贝文件目录
     */
    private static boolean copyDir(File src, File dst) {
        try {
            // The result of mkdirs is not checked. Each child is copied under dst with the same
            // name by recursing through copy, and the child results are ignored, so true only
            // means no exception escaped.
            dst.mkdirs();

            File files[] = src.listFiles();
            if (files != null) {
                for (File file : files) {
                    copy(file, new File(dst, file.getName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static String readFile(File file) {
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[1024];
            out = new ByteArrayOutputStream();

            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            // toString decodes the bytes with the platform default charset. Any failure, including
            // a missing or null file, yields an empty string.
            return out.toString();
        } catch (Throwable e) {
            // 读取失败时返回空字符串
        } finally {
            close(in);
            close(out);
        }
        return "";
    }

    public static boolean writeFile(String content, File descFile, boolean forceCreate) {

        FileOutputStream out = null;
        try {
            if (forceCreate) {
                // With forceCreate, the parent folders and an empty file are created first, and a
                // directory at descFile is removed.
                prepareFile(descFile, true, true);
            }
            // Append is false, so existing content is replaced. getBytes uses the platform default
            // charset, the same one readFile decodes with.
            out = new FileOutputStream(descFile, false);
            out.write(content.getBytes());
            out.flush();

            return true;

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            close(out);
        }

        return false;
    }

    public static boolean delete(File file) {
        if (file != null) {
            if (!file.exists()) {
                return false;
            }

            if (file.isDirectory()) {
                return deleteRecursive(file, false);
            } else {
                return deleteFile(file, false);
            }
        }

        return false;
    }

}
