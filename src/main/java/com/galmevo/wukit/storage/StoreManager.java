/*
 * Process-wide entry point that hands out key-value stores and entity databases cached by name,
 * plus directory stores. The lookups are synchronized on the instance, so concurrent callers
 * asking for the same name share one object. Config helpers built from the same name therefore see
 * the same store.
 */
package com.galmevo.wukit.storage;

import com.galmevo.wukit.ShareData;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储入口：按名字给出键值存储（每个名字一个实例）
 */
public class StoreManager {
    private static final String DEFAULT_PRF_NAME = "wukit_default";
    /**
     * Double-checked lazy singleton; volatile makes the constructed instance visible to threads
     * that skip the lock.
     */
    private static volatile StoreManager sInstance;
    private final Map<String, ISharedPrf> mPrfs = new HashMap<>();
    private final Map<String, IDBStore> mDbs = new HashMap<>();

    private StoreManager() {
    }

    public static StoreManager getInstance() {
        if (sInstance == null) {
            synchronized (StoreManager.class) {
                if (sInstance == null) {
                    sInstance = new StoreManager();
                }
            }
        }
        return sInstance;
    }

    public ISharedPrf getDefaultSharedPrfInterface() {
        return getCustomSharedPrfInterface(DEFAULT_PRF_NAME);
    }

    /** 按名字的实体数据库（每个名字一个实例） */
    public synchronized IDBStore getCustomDataBaseInterface(String dbName) {
        IDBStore db = mDbs.get(dbName);
        if (db == null) {
            db = new DBStore(ShareData.sAppContext, dbName);
            mDbs.put(dbName, db);
        }
        return db;
    }

    /** 新的目录存储，从 dir 对应的根目录开始 */
    public IFileStore getCustomFileInterface(StoreDir dir) {
        // Not cached: each call builds a separate file store that starts at the chosen root.
        return new FileStore(FileHelper.getRootDir(ShareData.sAppContext, dir));
    }

    public synchronized ISharedPrf getCustomSharedPrfInterface(String name) {
        ISharedPrf prf = mPrfs.get(name);
        if (prf == null) {
            prf = new SharedPrfHelper(name);
            mPrfs.put(name, prf);
        }
        return prf;
    }
}
