/*
 * Stores whether an indoor unit is shown on the main page, keyed by controller serial and unit id,
 * in a local database reached through the store manager. getHelper returns one shared instance,
 * queryItem reads a controller's rows, and setShowMain updates the first row for that unit or adds
 * a new one.
 */
package com.galmevo.centercontroller.help;

import android.support.annotation.NonNull;

import com.galaxywind.xutils.sqlite.Selector;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.storage.StoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 中央空调控制器的室内机是否显示在主页面：按控制器 sn 和室内机编号存在本地数据库
 */
public class SubCtrlDevDataHelper {
    private static final String DB_NAME = "db_ac_ctrl_sub_dev.db";
    private static SubCtrlDevDataHelper sHelper;

    /** 数据库行 */
    public static class SubCtrlDevDataItem {
        /** 行号 */
        public int id;
        /** 控制器 sn */
        public long sn;
        /** 室内机编号 */
        public byte subId;
        /** 是否显示在主页面 */
        public boolean isShowMain;

        public SubCtrlDevDataItem() {
        }

        public SubCtrlDevDataItem(long sn, byte subId, boolean isShowMain) {
            this.sn = sn;
            this.subId = subId;
            this.isShowMain = isShowMain;
        }
    }

    public static synchronized SubCtrlDevDataHelper getHelper() {
        if (sHelper == null) {
            sHelper = new SubCtrlDevDataHelper();
        }
        return sHelper;
    }

    private IDBStore db() {
        // The database is looked up on every call rather than kept in a field.
        return StoreManager.getInstance().getCustomDataBaseInterface(DB_NAME);
    }

    /** 控制器的全部记录 */
    @NonNull
    public List<SubCtrlDevDataItem> queryItem(long sn) {
        List<SubCtrlDevDataItem> list = db().findAll(Selector.from(SubCtrlDevDataItem.class).where("sn", "=", sn));
        // A null result from findAll becomes an empty list, so callers can loop over it without
        // checks.
        return list == null ? new ArrayList<SubCtrlDevDataItem>() : list;
    }

    /** 设置一台室内机是否显示在主页面 */
    public boolean setShowMain(long sn, byte subId, boolean show) {
        for (SubCtrlDevDataItem item : queryItem(sn)) {
            if (item.subId == subId) {
                item.isShowMain = show;
                // Only the first matching row is updated, and the store's boolean result is
                // returned unchanged.
                return db().saveOrUpdate(item);
            }
        }
        // There is no row for this unit yet, so a new one is saved.
        return db().save(new SubCtrlDevDataItem(sn, subId, show));
    }
}
