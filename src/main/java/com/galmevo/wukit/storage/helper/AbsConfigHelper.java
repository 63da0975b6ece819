/*
 * Base for config helpers: each subclass passes a file name and then reads and writes through the
 * store StoreManager caches for that name.
 */
package com.galmevo.wukit.storage.helper;

import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;

/**
 * 配置类的基类：每个配置对应一个 SharedPreferences 文件
 */
public abstract class AbsConfigHelper {
    protected final ISharedPrf mSharedPrfHelper;

    protected AbsConfigHelper(String configName) {
        mSharedPrfHelper = StoreManager.getInstance().getCustomSharedPrfInterface(configName);
    }
}
