/*
 * Filters lock event codes for the event processor it is hooked into. Codes in the first case
 * group are reported as handled with nothing else done. Codes in the second group, including 2085
 * and 2086, first make the data manager refresh that device's info. Any other code returns false.
 */
package com.galmevo.htllock;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.ClibEventHook;

public class HtlLockEventHook extends ClibEventHook {

    private final static String NAME = "htl_data_hook";

    public HtlLockEventHook() {
        super(NAME);
        registerCareEvent(0, 1218, 1241);
        registerCareEvent(0, 2085, 2087);
    }

    @Override
    public boolean procEvent(int evtype, int handle, int param) {
        switch (evtype) {
            // 这些事件只拦截，不刷新设备信息
            case 1218:
            case 1219:
            case 1221:
            case 1223:
            case 1225:
            case 1227:
            case 1229:
            case 1231:
            case 1238:
            case 1239:
                return true;

            case 1220:
            case 1222:
            case 1224:
            case 1226:
            case 1228:
            case 1230:
            case 1237:
            case 1240:
            case 2085:
            case 2086:
                break;
            default:
                return false;
        }
        // Only the break cases reach here, and handle picks the device whose info is reloaded.
        ShareData.sDataManager.updateDevInfo(handle);
        return true;
    }
}
