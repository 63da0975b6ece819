/*
 * Process-wide registry that maps device handles to history-record UI objects and parsers, held in
 * two SparseArrays. Query control looks up the UI object for a handle and returns false when none
 * is registered. Clearing a device's history first stops and unregisters its UI object, then
 * deletes the stored records. For TmG devices it also deletes the curve data. The maps have no
 * locking of their own; only creation of the instance is synchronized.
 */
package com.galmevo.history;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.galmevo.base.api.BaseDev;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.impl.DeleteDevHisRecdTmGCurveUI;
import com.galmevo.history.api.impl.DeleteDevHisRecdUI;

public final class HistoryRecordAgent {
    private static volatile HistoryRecordAgent sInstance;

    private SparseArray<IHisRecdUI> mHisRecdUIMaps;
    private SparseArray<IHisRecdParser> mHisRecdParserMaps;

    private HistoryRecordAgent() {
        mHisRecdUIMaps = new SparseArray<>();
        mHisRecdParserMaps = new SparseArray<>();
    }

    public static HistoryRecordAgent getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads, and the lock ensures only one instance is created.
        if (sInstance == null) {
            synchronized (HistoryRecordAgent.class) {
                if (sInstance == null) {
                    sInstance = new HistoryRecordAgent();
                }
            }
        }
        return sInstance;
    }

    public boolean startQuery(int devHandle) {
        IHisRecdUI historyRecordUI = mHisRecdUIMaps.get(devHandle);
        return historyRecordUI != null ? historyRecordUI.startForceQuery() : false;
    }

    public boolean stopQuery(int devHandle) {
        IHisRecdUI historyRecordUI = mHisRecdUIMaps.get(devHandle);
        return historyRecordUI != null ? historyRecordUI.stopQuery() : false;
    }

    public boolean containHisRecdUI(int devHandle) {
        return mHisRecdUIMaps.indexOfKey(devHandle) >= 0;
    }

    public boolean containHisRecdParser(int devHandle) {
        return mHisRecdParserMaps.indexOfKey(devHandle) >= 0;
    }

    public <T extends BaseHisRecdItem> boolean saveHisRecdUI(int devHandle, IHisRecdUI<T> hisRecdUI) {
        // Replaces any UI object already stored for the handle without stopping it. The method
        // always returns true.
        mHisRecdUIMaps.put(devHandle, hisRecdUI);
        return true;
    }

    public <T extends BaseHisRecdItem> IHisRecdUI<T> getHisRecdUI(int devHandle) {
        return mHisRecdUIMaps.get(devHandle);
    }

    public <T extends BaseHisRecdItem> boolean saveHisRecdParser(int devHandle, IHisRecdParser<T> hisRecdParser) {
        mHisRecdParserMaps.put(devHandle, hisRecdParser);
        return true;
    }

    public <T extends BaseHisRecdItem> IHisRecdParser<T> getHisRecdParser(int devHandle) {
        return mHisRecdParserMaps.get(devHandle);
    }

    public void removeHisRecdUI(int devHandle) {
        // Only unregisters the UI object; it does not stop a running query, unlike clearHisItems.
        mHisRecdUIMaps.remove(devHandle);
    }

    public void stopAllQuery() {
        int size = mHisRecdUIMaps.size();
        // Walks the values by index, skipping null entries, and leaves the map unchanged.
        for (int i = 0; i < size; i++) {
            IHisRecdUI hisRecdUI = mHisRecdUIMaps.valueAt(i);
            if (hisRecdUI != null) {
                hisRecdUI.stopQuery();
            }
        }
    }

    public void releaseAll() {
        // Stops queries before the maps are cleared, because after clearing the UI objects can no
        // longer be reached through this agent.
        stopAllQuery();
        mHisRecdUIMaps.clear();
        mHisRecdParserMaps.clear();
    }

    /**
     * 清空设备的历史记录
     *
     * @param dev 设备实体类对象
     * @return true:清除成功，false:清除失败
     */
    public boolean clearHisItems(@NonNull BaseDev dev) {
        if (dev instanceof HistoryRecordDev) {
            try {
                // The query is stopped and the UI object removed before deletion, so a later query
                // for this handle finds no registered UI. The parser map is left as it is.
                stopQuery(dev.getHandle());
                mHisRecdUIMaps.remove(dev.getHandle());
                DeleteDevHisRecdUI deleteDevHisRecdUI = new DeleteDevHisRecdUI(dev);
                return deleteDevHisRecdUI.clearHisItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dev instanceof TmGHistoryRecordDev) {
            try {
                stopQuery(dev.getHandle());
                mHisRecdUIMaps.remove(dev.getHandle());
                DeleteDevHisRecdUI deleteDevHisRecdUI = new DeleteDevHisRecdUI(dev);
                boolean state = deleteDevHisRecdUI.clearHisItems();
                // Deletes the curve data as well; the method returns the result of this second
                // clear.
                state = new DeleteDevHisRecdTmGCurveUI(dev).clearHisItems();
                return state;
            } catch (Exception e) {
                // Any exception during deletion is printed and the method falls through to return
                // false.
                e.printStackTrace();
            }
        }
        return false;
    }
}
