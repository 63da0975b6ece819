/*
 * Turns HLS lock alarm codes into display text. The two lock-specific codes have their own
 * strings, and every other code goes to ClibAlarm's common parser. parseAlarmMsg adds the device
 * name in front when a slave is given.
 */
package com.galmevo.hlslock.impl;

import android.support.annotation.Nullable;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.hlslock.R;
import com.galmevo.hlslock.dev.HlsLockSlave;

/**
 * HLS 门锁的报警文字.
 */
public final class HlsLockHelper {
    /** 门锁被撬 */
    public static final int ALARM_PRY = 20;
    /** 多次试错 */
    public static final int ALARM_TRY_ERROR = 21;

    private static final int[] SUPPORT_ALARM_TYPES = {
            ClibAlarm.ALARM_LOW_BATTERY, ClibAlarm.ALARM_TAMPER, ALARM_PRY, ALARM_TRY_ERROR
    };

    private HlsLockHelper() {
    }

    public static int[] getSupportAlarmTypes() {
        // Returns a copy, so callers cannot change the shared array.
        return SUPPORT_ALARM_TYPES.clone();
    }

    /** 报警类型的文字, 不认识的类型为 null */
    @Nullable
    public static String parseAlarmType(int alarmType) {
        // The lock-specific codes are matched first; for every other code, whatever the common
        // parser returns is passed through.
        switch (alarmType) {
            case ALARM_PRY:
                return ThemeManager.getString(R.string.hlsl_alarm_pry);
            case ALARM_TRY_ERROR:
                return ThemeManager.getString(R.string.hlsl_alarm_try_error);
            default:
                return ClibAlarm.parseCommAlarmType(alarmType);
        }
    }

    /** 报警通知文字 "设备名: 报警"; 没有报警信息时为 null */
    @Nullable
    public static String parseAlarmMsg(HlsLockSlave slave, @Nullable ClibMcbCommAlarmInfo info) {
        if (info == null) {
            return null;
        }
        String desc = parseAlarmType(info.mAlarmType);
        if (desc == null) {
            return null;
        }
        // A null slave gives just the alarm text; otherwise the result is the shown device name,
        // then ": ", then the text.
        return slave == null ? desc : UiUtils.Dev.getDevShowName(slave) + ": " + desc;
    }
}
