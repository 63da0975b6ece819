/*
 * Refreshes ShareData.sDataManager for device-list, device-state, device-info and probe-list
 * events, and passes NAME to its base class. onEvent returns true for those events and false for
 * any other.
 */
package com.galmevo.wukit.event;

import com.galmevo.wukit.DataManager;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ShareData;

/**
 * 默认的 clib 事件处理单元("wukit_ue_proc_thread")：设备列表、设备信息和探测列表的事件先在这里
 * 刷新 ShareData.sDataManager 中的数据，界面收到事件时读到的就是新数据
 */
public class KitUeEventProc extends BaseClibEventProc {
    public static final String NAME = "wukit_ue_proc_thread";

    /** 设备列表变化（添加/删除） */
    public static final int EV_DEV_LIST = 1;
    /** 设备上线 */
    public static final int EV_DEV_ONLINE = 2;
    /** 设备离线 */
    public static final int EV_DEV_OFFLINE = 3;
    /** 设备信息更新 */
    public static final int EV_DEV_INFO = 4;
    /** 探测列表变化 */
    public static final int EV_PROBE_LIST = 201;

    public KitUeEventProc() {
        super(NAME);
    }

    @Override
    protected boolean onEvent(int event, int handle, int err) {
        DataManager dm = ShareData.sDataManager;
        switch (event) {
            case EV_DEV_LIST:
                // Only a KitDataManager offers updateDevList. For any other DataManager the event
                // is still reported as handled, but the list is not refreshed.
                if (dm instanceof KitDataManager) {
                    ((KitDataManager) dm).updateDevList();
                }
                return true;
            case EV_DEV_ONLINE:
            case EV_DEV_OFFLINE:
            case EV_DEV_INFO:
                // Online, offline and info events all reload just the one device identified by
                // handle.
                dm.updateDevInfo(handle);
                return true;
            case EV_PROBE_LIST:
                dm.updateProbeDevInfo();
                return true;
            default:
                return false;
        }
    }
}
