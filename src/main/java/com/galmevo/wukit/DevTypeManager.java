/*
 * A singleton registry of device types kept in three independent lists: supported types,
 * ScTimeUncheck types and ProbAddDirect types. Lookups scan a list in registration order and ask
 * each DevType whether it matches the (subtype, exttype, extratype) triple. The lists are
 * copy-on-write, so reads and registrations from different threads need no extra locking.
 */
package com.galmevo.wukit;

import com.galmevo.wukit.dev.DevType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 支持的设备类型登记：模块 run() 时登记，native 报告设备时按 (subtype, exttype, extratype) 查找
 */
public class DevTypeManager {
    private static volatile DevTypeManager sInstance;
    private final List<DevType> mSupportTypes = new CopyOnWriteArrayList<>();
    private final List<DevType> mScTimeUncheckTypes = new CopyOnWriteArrayList<>();
    private final List<DevType> mProbAddDirectTypes = new CopyOnWriteArrayList<>();

    private DevTypeManager() {
    }

    public static DevTypeManager getInstance() {
        if (sInstance == null) {
            synchronized (DevTypeManager.class) {
                if (sInstance == null) {
                    sInstance = new DevTypeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the first match in registration order, so when two types match the same triple, the
     * one registered earlier wins.
     */
    private static DevType find(List<DevType> list, int subtype, int exttype, int extratype) {
        for (DevType t : list) {
            if (t.isMatch(subtype, exttype, extratype)) {
                return t;
            }
        }
        return null;
    }

    /** 第一个匹配的登记类型，没有时为 null */
    public DevType findDevType(int subtype, int exttype, int extratype) {
        return find(mSupportTypes, subtype, exttype, extratype);
    }

    public void addSupportDev(DevType type) {
        // Nulls are ignored, and duplicates are rejected through contains, which compares with
        // DevType.equals.
        if (type != null && !mSupportTypes.contains(type)) {
            mSupportTypes.add(type);
        }
    }

    /** 按描述（类名）移除，三个列表中都移除 */
    public void removeSupportDev(String desc) {
        // Removing during the loop is allowed because copy-on-write iteration walks a snapshot.
        // Every entry whose description equals desc is removed, not just the first.
        for (List<DevType> list : new List[]{mSupportTypes, mScTimeUncheckTypes, mProbAddDirectTypes}) {
            for (DevType t : list) {
                if (t.getDesc().equals(desc)) {
                    list.remove(t);
                }
            }
        }
    }

    public boolean isSupportType(int subtype, int exttype, int extratype) {
        return findDevType(subtype, exttype, extratype) != null;
    }

    public void addScTimeUncheckType(DevType type) {
        if (type != null && !mScTimeUncheckTypes.contains(type)) {
            mScTimeUncheckTypes.add(type);
        }
    }

    public boolean isScTimeUncheck(int subtype, int exttype, int extratype) {
        return find(mScTimeUncheckTypes, subtype, exttype, extratype) != null;
    }

    public void addProbAddDirectType(DevType type) {
        if (type != null && !mProbAddDirectTypes.contains(type)) {
            mProbAddDirectTypes.add(type);
        }
    }

    public boolean isProbAddDirectType(int subtype, int exttype, int extratype) {
        return find(mProbAddDirectTypes, subtype, exttype, extratype) != null;
    }
}
