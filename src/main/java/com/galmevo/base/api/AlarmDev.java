package com.galmevo.base.api;

import android.support.annotation.Nullable;

/**
 * 会报警的设备。
 */
public interface AlarmDev {
    /**
     * 报警等级：0 无报警，1 提示，2 告警
     */
    int hasAlarm();

    /**
     * 报警等级对应的文字，没有时为 null
     */
    @Nullable
    String parseAlarm(int level);
}
