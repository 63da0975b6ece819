/*
 * Keeps a per-serial history of device nicknames in SharedPreferences as one JSON array, so a
 * reconfigured device can pick an earlier name. The singleton loads the array lazily on first use.
 * record() appends an entry, trims each serial to its newest MAX_PER_DEV entries and writes the
 * whole list back. findLast and findAll read the same in-memory list from newest to oldest. Every
 * method that touches the list synchronizes on the singleton, and smartConfigDev records each
 * current device's nickname.
 */
package com.galmevo.base.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.wukit.ShareData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备名称记录: 记住设备用过的名称 (按序列号), 设备重新配置后可以选回原来的名称.
 * <p>{@link #smartConfigDev()} 在配置设备时记录当前所有设备的名称; 记录保存在本地, 重启后保留.</p>
 */
public final class NickNameHelper {
    private static final String SP_NAME = "base_nick_names";
    private static final String SP_KEY = "items";
    /** 每台设备最多记录的名称数 */
    private static final int MAX_PER_DEV = 10;

    /**
     * volatile so the double-checked creation in getHelper publishes a fully built instance to
     * other threads.
     */
    private static volatile NickNameHelper sHelper;

    /** 一条名称记录 */
    public static final class NameItem {
        public long sn;
        public String devName;
        /** 记录时间 ms */
        public long time;

        NameItem(long sn, String devName, long time) {
            this.sn = sn;
            this.devName = devName;
            this.time = time;
        }
    }

    private final List<NameItem> mItems = new ArrayList<>();
    private boolean mLoaded;

    private NickNameHelper() {
    }

    public static NickNameHelper getHelper() {
        if (sHelper == null) {
            synchronized (NickNameHelper.class) {
                if (sHelper == null) {
                    sHelper = new NickNameHelper();
                }
            }
        }
        return sHelper;
    }

    private SharedPreferences sp() {
        // ShareData.sAppContext must be set before the first load or save, because a null context
        // throws here.
        return ShareData.sAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private synchronized void load() {
        if (mLoaded) {
            return;
        }
        // Set before parsing, so a bad stored string is parsed only once. On failure the catch
        // drops any entries already added from the partly read array, and the helper starts empty.
        mLoaded = true;
        try {
            JSONArray arr = new JSONArray(sp().getString(SP_KEY, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                mItems.add(new NameItem(o.getLong("sn"), o.getString("name"), o.getLong("time")));
            }
        } catch (JSONException e) {
            mItems.clear();
        }
    }

    private synchronized void save() {
        JSONArray arr = new JSONArray();
        try {
            for (NameItem item : mItems) {
                arr.put(new JSONObject().put("sn", item.sn).put("name", item.devName).put("time", item.time));
            }
        } catch (JSONException e) {
            // On a JSON error nothing is written, which leaves the previously stored array in
            // place.
            return;
        }
        sp().edit().putString(SP_KEY, arr.toString()).apply();
    }

    /**
     * 记录一个设备名称 (与最近一条相同时不重复记录)
     */
    public synchronized void record(long sn, String name) {
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        load();
        NameItem last = findLast(sn);
        // Only the newest entry for the serial is compared, so recording A, B, A stores three
        // entries. findAll(sn, false) collapses such repeats.
        if (last != null && name.equals(last.devName)) {
            return;
        }
        mItems.add(new NameItem(sn, name, System.currentTimeMillis()));
        // 每台设备只保留最近的记录
        int count = 0;
        // Walks from newest to oldest, counting this serial's entries, and removes the eleventh
        // and any older ones. Removing while walking backwards keeps the indices still to be
        // visited valid.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i).sn == sn && ++count > MAX_PER_DEV) {
                mItems.remove(i);
            }
        }
        save();
    }

    /**
     * 配置设备时调用: 记录当前所有设备用户起的名称
     */
    public void smartConfigDev() {
        // This method is not synchronized itself. Each record call takes the lock separately, so
        // records from another thread can interleave with these.
        if (UiShareData.sApiFactory == null) {
            return;
        }
        List<BaseDev> devs = UiShareData.sApiFactory.getDevs();
        if (devs == null) {
            return;
        }
        for (BaseDev dev : devs) {
            record(dev.getSn(), dev.getNickName());
        }
    }

    /** 设备最近的一条名称记录 */
    @Nullable
    public synchronized NameItem findLast(long sn) {
        load();
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i).sn == sn) {
                return mItems.get(i);
            }
        }
        return null;
    }

    /**
     * 设备的名称记录, 从新到旧
     * @param repeat 是否保留重复的名称
     */
    @NonNull
    public synchronized List<NameItem> findAll(long sn, boolean repeat) {
        load();
        List<NameItem> list = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Newest first. With repeat false, only the newest entry for each name is kept, e.g.
        // A(old), B, A(new) gives A(new), B.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            NameItem item = mItems.get(i);
            if (item.sn != sn) {
                continue;
            }
            if (!repeat && names.contains(item.devName)) {
                continue;
            }
            names.add(item.devName);
            list.add(item);
        }
        return list;
    }

    /**
     * 显示名称选择对话框
     */
    public void showSeltNameDialog(@NonNull BaseFragment fragment, @NonNull List<NameItem> items,
                                   StripDialogFragment.OnItemClickListener listener) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).devName;
        }
        // names[i] is items.get(i).devName, so position i in the dialog corresponds to
        // items.get(i).
        StripDialogFragment dialog = DialogFactory.buildStripDialog("", names, null);
        dialog.setItemClickListener(listener);
        dialog.show(fragment);
    }
}
