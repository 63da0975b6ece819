/*
 * Reads settings left in the older config store so they can be carried over; it has only getters.
 * It is a lazily created singleton. The two lock maps are stored as JSON strings and decoded again
 * on every call.
 */
package com.galmevo.wukit.storage.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧版本配置的读取，用于升级时迁移
 */
public class CompatConfigHelper extends AbsConfigHelper {
    private static final String CONFIG_NAME = "config";
    private static final String KEY_HIS_STORE_TERM = "his_store_term";
    private static final String KEY_HUTLON_ADMIN_PWD = "hutlon_admin_pwd";
    private static final String KEY_HUTLON_ADMIN_TIME = "hutlon_admin_time";
    private static volatile CompatConfigHelper sHelper;

    private CompatConfigHelper() {
        super(CONFIG_NAME);
    }

    public static CompatConfigHelper getHelper() {
        if (sHelper == null) {
            synchronized (CompatConfigHelper.class) {
                if (sHelper == null) {
                    sHelper = new CompatConfigHelper();
                }
            }
        }
        return sHelper;
    }

    /** 旧配置中的历史记录保存期限 */
    public int getHisStoreTerm() {
        // Falls back to DEF_HIS_TERM when the old store has no such key.
        return mSharedPrfHelper.take(KEY_HIS_STORE_TERM, AppConfigHelper.DEF_HIS_TERM);
    }

    /** 旧配置中各门锁（按序列号）的管理员密码 */
    public Map<Long, String> getHutlonAdminPwd() {
        String json = mSharedPrfHelper.take(KEY_HUTLON_ADMIN_PWD, "");
        // A missing key yields the empty default, which returns a new empty map without parsing.
        if (json.isEmpty()) {
            return new HashMap<>();
        }
        // The TypeReference keeps the generic key and value types, so JSON object keys come back
        // as Long serial numbers.
        return JSON.parseObject(json, new TypeReference<HashMap<Long, String>>() {});
    }

    /** 旧配置中各门锁（按序列号）管理员密码的设置时间 */
    public Map<Long, Long> getHutlonAdminTime() {
        String json = mSharedPrfHelper.take(KEY_HUTLON_ADMIN_TIME, "");
        if (json.isEmpty()) {
            return new HashMap<>();
        }
        return JSON.parseObject(json, new TypeReference<HashMap<Long, Long>>() {});
    }
}
