/*
 * Keeps a current directory that starts at the given root and moves deeper through changeDir,
 * creating directories as needed.
 */
package com.galmevo.wukit.storage;

import java.io.File;

/**
 * 基于本地文件系统的目录存储
 */
public class FileStore implements IFileStore {
    private File mCurrent;

    public FileStore(File root) {
        mCurrent = root;
        FileHelper.makeDirExist(root);
    }

    @Override
    public boolean changeDir(String... dirs) {
        if (dirs == null) {
            return false;
        }
        File f = mCurrent;
        for (String d : dirs) {
            // A null, empty or ".."-containing part rejects the whole call and leaves the current
            // directory unchanged.
            if (d == null || d.isEmpty() || d.contains("..")) {
                return false;
            }
            f = new File(f, d);
        }
        // The current directory changes only once the whole path exists.
        if (!FileHelper.makeDirExist(f)) {
            return false;
        }
        mCurrent = f;
        return true;
    }

    @Override
    public File getCurrentFile() {
        return mCurrent;
    }
}
