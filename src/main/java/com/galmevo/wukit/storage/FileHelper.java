/*
 * Static file utilities: choosing and creating the app's storage root, recursive delete and size,
 * stream copy, and human-readable size text. Directory walks recurse through listFiles and treat a
 * null listing as empty.
 */
package com.galmevo.wukit.storage;

import android.content.Context;

import com.galmevo.wukit.tools.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public final class FileHelper {
    private FileHelper() {
    }

    /** 目录不存在时创建 */
    public static boolean makeDirExist(File dir) {
        if (dir == null) {
            return false;
        }
        // True when the directory already exists or mkdirs creates it. A regular file at that path
        // gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** 根目录：INNER 为应用私有目录，OUTER 为外部存储应用目录（不可用时退回私有目录） */
    public static File getRootDir(Context context, StoreDir dir) {
        File f = null;
        // getExternalFilesDir returns null when external storage is unavailable, which is when
        // OUTER falls back to the private files directory.
        if (dir == StoreDir.OUTER) {
            f = context.getExternalFilesDir(null);
        }
        if (f == null) {
            f = context.getFilesDir();
        }
        makeDirExist(f);
        return f;
    }

    /** 自动选择的工作目录：优先外部存储 */
    public static String getAutoDir(Context context) {
        return getRootDir(context, StoreDir.OUTER).getAbsolutePath();
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete fails on a non-empty directory. Their
        // results are ignored, so any child left behind makes the final delete return false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File c : children) {
                    deleteFile(c);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean copyFile(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        // Creates the target's parent directories first; an existing target file is overwritten.
        makeDirExist(dst.getParentFile());
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read stops returning a positive count.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.Tools.e("copy file failed: %s", e.getMessage());
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) {
        return src != null && dst != null && copyFile(new File(src), new File(dst));
    }

    /** 文件（或目录）大小的显示文本，如 "1.5MB" */
    public static String getFormatFileSize(File file) {
        return formatSize(sizeOf(file));
    }

    public static String getFormatFileSize(long size) {
        return formatSize(size);
    }

    /**
     * A null or missing file counts as 0. A directory's size is the sum of all files below it.
     */
    private static long sizeOf(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += sizeOf(c);
            }
        }
        return total;
    }

    private static String formatSize(long size) {
        // Units step by 1024 and show at most two decimals. Examples: 1000 gives 1000B, 1536 gives
        // 1.5KB, 1048576 gives 1MB.
        DecimalFormat df = new DecimalFormat("0.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024.0) + "MB";
        }
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }
}
