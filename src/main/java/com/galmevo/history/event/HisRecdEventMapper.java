/*
 * Maps SDK history events to UI events 401 to 404. The constructor registers SDK ids 1285 to 1295
 * and 2407 to 2411, and doMapEvent returns a UI id, or EVENT_DROP for every other id in those
 * ranges.
 */
package com.galmevo.history.event;

import com.galmevo.wukit.event.BaseClibEventMapper;

/**
 * 把 SDK 的历史记录事件映射成界面事件（400~499）。钩子先处理原始事件（存入本地），界面再收到映射后的事件
 */
public class HisRecdEventMapper extends BaseClibEventMapper {
    public static final String DEF_MAPPER_NAME = "history_record_event_mapper";

    /** 设备的历史记录概要变化（有新记录） */
    public static final int HE_HIS_SUMMARY_CHANGED = 401;
    /** 查询到的记录已存入本地 */
    public static final int HE_HIS_ITEMS_UPDATED = 402;
    /** 曲线记录概要变化 */
    public static final int HE_HIS_CURVE_CHANGED = 403;
    /** 曲线记录序号范围应答 */
    public static final int HE_HIS_CURVE_MAX = 404;

    public HisRecdEventMapper() {
        // The base range 1285 to 1295 is extended by 2407 to 2411; the switch below uses only
        // 1285, 1286, 1294, 2407 and 2409.
        super(DEF_MAPPER_NAME, 1285, 1295);
        addEventRange(2407, 2411);
    }

    @Override
    public int doMapEvent(int clibEvId, int slaveId) {
        switch (clibEvId) {
            case 1285:
                return HE_HIS_SUMMARY_CHANGED;
            case 1286:
            // One id from each range maps to the same items-updated event.
            case 2409:
                return HE_HIS_ITEMS_UPDATED;
            case 1294:
                return HE_HIS_CURVE_CHANGED;
            case 2407:
                return HE_HIS_CURVE_MAX;
            default:
                return EVENT_DROP;
        }
    }
}
