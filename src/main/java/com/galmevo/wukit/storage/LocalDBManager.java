/*
 * Keeps added WiFi devices in one named key-value store and hands them back to the SDK data
 * manager. Each device is one entry whose key is a fixed prefix plus the decimal serial number and
 * whose value is the password. getWifiDevs rebuilds the serial-to-password map by scanning keys,
 * and restoreLocalUser feeds that map to the data manager.
 */
package com.galmevo.wukit.storage;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 本地保存的用户数据：已添加的 WiFi 设备（序列号和密码）。SDK 初始化后用它恢复设备。
 */
public class LocalDBManager {
    private static final String STORE_NAME = "wukit_local_user";
    private static final String KEY_PREFIX = "wifi_dev_";

    private ISharedPrf store() {
        return StoreManager.getInstance().getCustomSharedPrfInterface(STORE_NAME);
    }

    /** 记下添加的 WiFi 设备 */
    public void saveWifiDev(long sn, String pwd) {
        // A null password is written as an empty string, because save deletes the key when given
        // null.
        store().save(KEY_PREFIX + sn, pwd == null ? "" : pwd);
    }

    public void removeWifiDev(long sn) {
        store().remove(KEY_PREFIX + sn);
    }

    /** 保存的 WiFi 设备：序列号 -> 密码 */
    public Map<Long, String> getWifiDevs() {
        Map<Long, String> devs = new HashMap<>();
        Set<String> keys = store().takeAllKeys();
        for (String key : keys) {
            // Keys without the prefix are skipped; a prefixed key such as wifi_dev_12345 maps to
            // 12345, while one like wifi_dev_abc is logged and dropped.
            if (key.startsWith(KEY_PREFIX)) {
                try {
                    devs.put(Long.parseLong(key.substring(KEY_PREFIX.length())), store().take(key, ""));
                } catch (NumberFormatException e) {
                    Log.Tools.w("bad local dev key %s", key);
                }
            }
        }
        return devs;
    }

    /**
     * 把本地保存的设备重新交给 SDK
     */
    public void restoreLocalUser() {
        for (Map.Entry<Long, String> e : getWifiDevs().entrySet()) {
            if (!ShareData.sDataManager.isContainWifiInfo(e.getKey())) {
                int ret = ShareData.sDataManager.addWifiDev(e.getKey(), e.getValue());
                Log.Clib.d("restore local dev %d, ret = %d", e.getKey(), ret);
            }
        }
    }
}
