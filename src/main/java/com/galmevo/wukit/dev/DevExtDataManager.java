/*
 * Keeps an in-memory dictionary whose values are pipe-separated items, plus a static list of
 * cleanup interceptors that run when a device is removed. getDictValue and setDictValue read and
 * write one item by index, while saveDictValue and takeDictValue work on the whole raw string. The
 * per-serial overloads build the key with DictUtils.getDefaultKey. The query and save methods here
 * return at once, without remote or disk work, and cleanUpDev both runs the interceptors and drops
 * the device's default entry.
 */
package com.galmevo.wukit.dev;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;
import com.galmevo.wukit.protocol.dict.DictValueParser;
import com.galmevo.wukit.tools.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备扩展数据（字典数据）管理及删除设备时的清理。基类只在内存中保存字典，
 * 有云端字典的实现（如社区）覆盖这些方法。
 */
public class DevExtDataManager {
    /** 模块注册的清理拦截器, 替换后的实现 (如社区的) 也用它们 */
    private static final List<DevCleanInterceptor> mInterceptors = new CopyOnWriteArrayList<>();
    /** key -> 按 "|" 分隔的各下标值 */
    private final Map<String, String> mDict = new ConcurrentHashMap<>();

    /** 加入清理拦截器，同类型的替换旧的 */
    public void addCleanDevInterceptor(DevCleanInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        // The list is static, so interceptors added through any instance are shared by all.
        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the loop is
        // allowed, and every entry of the same type is dropped before the new one is appended.
        for (DevCleanInterceptor i : mInterceptors) {
            if (i.type().equals(interceptor.type())) {
                mInterceptors.remove(i);
            }
        }
        mInterceptors.add(interceptor);
    }

    /**
     * 删除设备时调用：每个拦截器清理自己的数据，并删掉设备的默认字典
     * @return 是否有拦截器清理了数据
     */
    public boolean cleanUpDev(@NonNull DevInterface dev) {
        boolean cleaned = false;
        for (DevCleanInterceptor i : mInterceptors) {
            try {
                // The non-short-circuit |= keeps calling later interceptors after one has returned
                // true. An exception is logged and the loop moves on to the next interceptor.
                cleaned |= i.cleanupDev(dev);
            } catch (Exception e) {
                Log.Tools.e("clean dev by %s failed: %s", i.type(), e.getMessage());
            }
        }
        // Removes the default entry whatever the interceptors returned.
        mDict.remove(DictUtils.getDefaultKey(dev.getSn()));
        return cleaned;
    }

    public int queryDevDict(int cmntyId, @NonNull DevInfoInterface info) {
        // Performs no query in this base class and always reports 0.
        return 0;
    }

    public int forceQueryDict(@Nullable com.galmevo.wukit.protocol.dict.DictInterface dict) {
        // Checks only for null: it returns -1 for a null dict and 0 otherwise.
        return dict == null ? -1 : 0;
    }

    public String getDictValue(String key) {
        return getDictValue(key, 0);
    }

    public String getDictValue(String key, int digit) {
        String v = key == null ? null : mDict.get(key);
        if (v == null) {
            return null;
        }
        // A limit of -1 keeps trailing empty items: "a||c" splits into [a, , c], so digit 1 gives
        // an empty string and digit 3 gives null.
        String[] parts = v.split("\\|", -1);
        return digit >= 0 && digit < parts.length ? parts[digit] : null;
    }

    public String getDictValue(DictValueParser vParser, String key, Object... objects) {
        if (vParser == null || key == null) {
            return null;
        }
        String v = mDict.get(key);
        // Passes the stored value, null if absent, to the parser as it is, and calls getValue only
        // when checkGetValueParams accepts it.
        return vParser.checkGetValueParams(v, objects) ? vParser.getValue(v, objects) : null;
    }

    /** 设备序列号默认字典里第 digit 项 */
    public String getDictValue(long sn, int digit) {
        return getDictValue(DictUtils.getDefaultKey(sn), digit);
    }

    public int setDictValue(String key, String value, int cmd) {
        // Passes the third argument cmd on as the item index.
        return setDictValue(key, cmd, value);
    }

    public int setDictValue(String key, int digit, String value, int cmd) {
        // Does not use cmd, so this behaves like the three-argument index form.
        return setDictValue(key, digit, value);
    }

    public int setDictValue(String key, int digit, String newValue) {
        if (key == null || digit < 0) {
            return -1;
        }
        String v = mDict.get(key);
        // A missing key starts from no items, and split with -1 keeps existing empty items in
        // place.
        String[] parts = v == null ? new String[0] : v.split("\\|", -1);
        String[] out = new String[Math.max(parts.length, digit + 1)];
        for (int i = 0; i < out.length; i++) {
            // Pads the gaps up to digit with empty items: stored "a|b" with digit 3 and value x
            // becomes "a|b||x".
            out[i] = i < parts.length ? parts[i] : "";
        }
        // Stores a null value as an empty item, so reading it back gives an empty string, not
        // null.
        out[digit] = newValue == null ? "" : newValue;
        mDict.put(key, android.text.TextUtils.join("|", out));
        return 0;
    }

    public int setDictValue(String key, String value) {
        return setDictValue(key, 0, value);
    }

    /** 设置设备序列号默认字典里第 digit 项 */
    public int setDictValue(long sn, int digit, String value) {
        // Routes through the (key, value, cmd) overload, which passes digit on as the item index.
        return setDictValue(DictUtils.getDefaultKey(sn), value, digit);
    }

    public void delDictValue(int cmntyId, String key) {
        if (key != null) {
            // Ignores cmntyId and removes the key from memory only.
            mDict.remove(key);
        }
    }

    /**
     * Does nothing in this base class, since the dictionary lives only in memory.
     */
    public void saveDictToLocal() {
    }

    public boolean copyDictValue(long from, long to) {
        String v = mDict.get(DictUtils.getDefaultKey(from));
        // Copies nothing and returns false when the source is absent or empty; otherwise the whole
        // raw string overwrites any entry for the target serial.
        if (v == null || v.isEmpty()) {
            return false;
        }
        mDict.put(DictUtils.getDefaultKey(to), v);
        return true;
    }

    public int saveDictValue(String key, String value) {
        if (key == null || value == null) {
            return -1;
        }
        // Stores the raw string without splitting, replacing any previous value for the key.
        mDict.put(key, value);
        return 0;
    }

    public String takeDictValue(String key) {
        return key == null ? null : mDict.get(key);
    }
}
