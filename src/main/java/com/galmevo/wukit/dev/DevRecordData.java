/*
 * Groups device serials by DevAppliType and keeps one DevAppliTypeData per serial. addDev fills
 * both maps, getAppliTypeDevs hands out a copy of one group, and getRecordExtraData counts the
 * flags over any list of serials. Both maps are plain HashMaps with no locking.
 */
package com.galmevo.wukit.dev;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备按应用类型的统计快照：每类设备的序列号，以及每个设备的应用类型数据
 */
public class DevRecordData {
    private final Map<DevAppliType, List<Long>> mTypeDevs = new HashMap<>();
    private final Map<Long, DevAppliTypeData> mDevData = new HashMap<>();

    /** 记录一个设备 */
    public void addDev(long sn, DevAppliType type, DevAppliTypeData data) {
        List<Long> list = mTypeDevs.get(type);
        if (list == null) {
            list = new ArrayList<>();
            mTypeDevs.put(type, list);
        }
        // Stores each serial once per type, so adding it again only replaces its data. Data is
        // keyed by serial alone, so a serial added under two types shares whichever data was given
        // last.
        if (!list.contains(sn)) {
            list.add(sn);
        }
        mDevData.put(sn, data);
    }

    /** 某应用类型的全部设备序列号 */
    public List<Long> getAppliTypeDevs(DevAppliType type) {
        List<Long> list = mTypeDevs.get(type);
        // Returns a copy, so callers cannot change the stored list.
        return list == null ? new ArrayList<Long>() : new ArrayList<>(list);
    }

    /** 统计这些设备的数据 */
    public RecordExtraData getRecordExtraData(List<Long> sns) {
        RecordExtraData rd = new RecordExtraData();
        if (sns == null) {
            return rd;
        }
        for (Long sn : sns) {
            // Skips null serials, serials never added and serials stored with null data. For three
            // serials with flags (true, false), (true, true) and one unknown, the result is
            // dataNum 2 and statusNum 1.
            DevAppliTypeData d = sn == null ? null : mDevData.get(sn);
            if (d == null) {
                continue;
            }
            if (d.getData()) {
                rd.mDataNum++;
            }
            if (d.getExtraData()) {
                rd.mStatusNum++;
            }
        }
        return rd;
    }

    /** 一组设备的统计结果 */
    public static class RecordExtraData {
        int mDataNum;
        int mStatusNum;

        /** data 为 true（如在线）的设备数 */
        public int getDataNum() {
            return mDataNum;
        }

        /** extraData 为 true（如开着）的设备数 */
        public int getStatusNum() {
            return mStatusNum;
        }
    }
}
