/*
 * Runs the time-range history query for MacbeeV2 devices, turning the device's history display on
 * before each forced query and off before each stop.
 */
package com.galmevo.history.api.impl;

import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.data.HisRecdDataType;

/**
 * 天元(MacbeeV2)设备的历史记录：查询期间打开设备的历史记录上报，停止时关闭
 */
public class CommMacbeeV2HisRecdUIImpl extends TimestampHisRecdUIImpl {

    public CommMacbeeV2HisRecdUIImpl(int handle) {
        super(handle, HisRecdDataType.MACBEE_V2);
    }

    @Override
    public boolean startForceQuery() {
        // The switch is sent even when the query that follows is not submitted.
        HistoryRecordModule.jniMacbeeV2HistoryShow(mHandle, true);
        return super.startForceQuery();
    }

    @Override
    public boolean stopQuery() {
        HistoryRecordModule.jniMacbeeV2HistoryShow(mHandle, false);
        return super.stopQuery();
    }
}
