/*
 * Lazily created singleton for the one history database file. It hands that file out as an
 * IDBStore from StoreManager or as a File from the app context.
 */
package com.galmevo.history.storage;

import android.support.annotation.NonNull;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.storage.StoreManager;

import java.io.File;

/**
 * 历史记录本地数据库的管理：所有设备的记录表在同一个数据库文件中
 */
public final class LocalDBManager {
    /** 历史记录数据库文件名 */
    public static final String DB_NAME = "history_record.db";

    /**
     * volatile so the double-checked lock in getManager publishes a fully built instance to other
     * threads.
     */
    private static volatile LocalDBManager sManager;

    private LocalDBManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static LocalDBManager getManager() {
        if (sManager == null) {
            synchronized (LocalDBManager.class) {
                if (sManager == null) {
                    sManager = new LocalDBManager();
                }
            }
        }
        return sManager;
    }

    /**
     * 历史记录数据库的存储接口
     */
    @NonNull
    public IDBStore getDbInterface() {
        return StoreManager.getInstance().getCustomDataBaseInterface(DB_NAME);
    }

    /**
     * 历史记录数据库文件
     */
    public File getDbPath() {
        // Dereferences ShareData.sAppContext, so that must be set before this is called.
        return ShareData.sAppContext.getDatabasePath(DB_NAME);
    }
}
