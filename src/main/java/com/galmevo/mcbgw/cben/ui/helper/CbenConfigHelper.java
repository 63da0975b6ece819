/*
 * Stores, per gateway serial, which sub-controller ids show on the home page, as one
 * comma-separated string in app-private SharedPreferences. Each read parses that string into a
 * fresh list; each write joins a list back and applies it.
 */
package com.galmevo.mcbgw.cben.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmevo.wukit.ShareData;

import java.util.ArrayList;
import java.util.List;

/**
 * Cben 子控制器的本地设置（按网关序列号保存在手机上）：哪些子控在首页显示
 */
public class CbenConfigHelper {
    private static final String PREFS = "cbgw_config";
    /**
     * A gateway's key is this prefix plus its serial; for example, serial 1234 gives
     * "home_ids_1234".
     */
    private static final String KEY_HOME_IDS = "home_ids_";

    private static CbenConfigHelper sInstance;

    private CbenConfigHelper() {
    }

    public static synchronized CbenConfigHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CbenConfigHelper();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ShareData.sAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Empty parts are skipped, so "3,,7" gives [3, 7]. A non-number, or a value outside -128..127,
     * throws NumberFormatException.
     */
    private static List<Byte> parse(String text) {
        List<Byte> ids = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return ids;
        }
        for (String part : text.split(",")) {
            if (!part.isEmpty()) {
                ids.add(Byte.parseByte(part));
            }
        }
        return ids;
    }

    /**
     * Nulls are skipped, so [3, null, 7] gives "3,7". An empty list gives "", which parse reads
     * back as an empty list.
     */
    private static String join(List<Byte> ids) {
        StringBuilder sb = new StringBuilder();
        for (Byte id : ids) {
            if (id == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /** 此网关在首页显示的子控 id，可修改后用 {@link #saveDevAtHomeIds} 保存 */
    public List<Byte> takeDevAtHomeIds(long devSn) {
        // Returns a new list on each call, so changes to it are kept only after saveDevAtHomeIds.
        return parse(prefs().getString(KEY_HOME_IDS + devSn, null));
    }

    public void saveDevAtHomeIds(long devSn, List<Byte> ids) {
        prefs().edit().putString(KEY_HOME_IDS + devSn, join(ids)).apply();
    }

    /** 网关被移除时清掉它的首页子控 */
    public void removeDevAtHomeIds(long devSn) {
        prefs().edit().remove(KEY_HOME_IDS + devSn).apply();
    }

    /** 子控是否在首页显示 */
    public boolean getCbZkIsShow(long devSn, byte zkId) {
        return takeDevAtHomeIds(devSn).contains(zkId);
    }

    /** 子控不再在首页显示（例如删除后） */
    public void setCbZkNotShow(long devSn, byte zkId) {
        List<Byte> home = takeDevAtHomeIds(devSn);
        // The Byte cast selects remove(Object), which removes the first entry equal to zkId. With
        // a plain byte, remove(int) would be chosen and the id would be treated as an index.
        home.remove((Byte) zkId);
        saveDevAtHomeIds(devSn, home);
    }
}
