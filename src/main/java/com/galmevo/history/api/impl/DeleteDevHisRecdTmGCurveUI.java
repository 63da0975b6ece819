/*
 * Serves a curve-history device's local records only for reading and deletion, through a curve
 * database helper keyed by the device sn, either for all types or for one type. Every query and
 * setting method is a no-op that reports failure, except stopQuery, which reports success.
 */
package com.galmevo.history.api.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.history.api.BaseHisRecdTmGCurveUI;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.storage.HisRecdCurveDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 只用于删除设备本地曲线历史记录的实现，不做查询
 */
public class DeleteDevHisRecdTmGCurveUI extends BaseHisRecdTmGCurveUI {
    private final HisRecdCurveDBHelper mDBHisHelper;

    public DeleteDevHisRecdTmGCurveUI(@NonNull BaseDev dev) {
        super(dev);
        // The curve helper is separate from the base class's helper, so the overrides below read
        // and delete through it alone.
        mDBHisHelper = new HisRecdCurveDBHelper(dev.getSn());
    }

    @Override
    public boolean clearHisItems() {
        return mDBHisHelper.deleteAll();
    }

    @Override
    public boolean clearHisItems(int type) {
        return mDBHisHelper.deleteAll(type);
    }

    @Override
    public List<ClibTmGHisRecdItem> getAllHisItems() {
        List<ClibTmGHisRecdItem> items = mDBHisHelper.queryAllItems();
        // A null helper result becomes an empty list, for all types and for a single type alike.
        return items == null ? new ArrayList<ClibTmGHisRecdItem>(1) : items;
    }

    @Override
    public List<ClibTmGHisRecdItem> getAllHisItems(int type) {
        List<ClibTmGHisRecdItem> items = mDBHisHelper.queryAllItems(type);
        return items == null ? new ArrayList<ClibTmGHisRecdItem>(1) : items;
    }

    @Override
    public ClibTmGHisRecdItem getLastHisItem() {
        return mDBHisHelper.queryNewestItem();
    }

    @Override
    public ClibTmGHisRecdItem getLastHisItem(int type) {
        return mDBHisHelper.queryNewestItem(type);
    }

    @Override
    public boolean startForceQuery() {
        // Both query starts return false because this service never contacts the device.
        return false;
    }

    @Override
    public boolean startSingleQuery() {
        return false;
    }

    @Override
    public boolean stopQuery() {
        return true;
    }

    @Override
    public boolean setSaveCount(int count) {
        return false;
    }

    @Override
    public boolean setQueryCount(int count) {
        return false;
    }

    @Override
    public int getUnReadCount() {
        // The unread count comes straight from the curve helper, while clearUnReadCount does
        // nothing and returns false.
        return mDBHisHelper.getUnReadCount();
    }

    @Override
    public boolean clearUnReadCount() {
        return false;
    }
}
