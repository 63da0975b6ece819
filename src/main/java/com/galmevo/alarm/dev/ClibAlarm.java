/*
 * Turns slave alarm types into display text. parseCommAlarmType maps the five known type codes to
 * theme strings. The two notification helpers format either kind of alarm record through one
 * shared formatter, giving the device name, a colon and the description. Both helpers return null
 * only when the record itself is null.
 */
package com.galmevo.alarm.dev;

import android.support.annotation.Nullable;

import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 从设备告警的文字：告警类型 -> 文字，以及通知里显示的 "设备名: 告警" 文字
 */
public class ClibAlarm {
    /** 门被打开 */
    public static final int ALARM_DOOR_OPEN = 8;
    /** 电量低 */
    public static final int ALARM_LOW_BATTERY = 10;
    /** 设备被拆除 */
    public static final int ALARM_TAMPER = 11;
    /** 门长时间未关 */
    public static final int ALARM_DOOR_NOT_CLOSED = 12;
    /** 探测到有人 */
    public static final int ALARM_BODY_DETECTED = 14;

    private ClibAlarm() {
    }

    /**
     * @return 告警类型对应的文字，不认识的类型为 null
     */
    @Nullable
    public static String parseCommAlarmType(int alarmType) {
        int rid;
        // Any code other than the five constants returns null here rather than a generic string;
        // format supplies the fallback.
        switch (alarmType) {
            case ALARM_DOOR_OPEN:
                rid = R.string.alarm_type_door_open;
                break;
            case ALARM_LOW_BATTERY:
                rid = R.string.alarm_type_low_battery;
                break;
            case ALARM_TAMPER:
                rid = R.string.alarm_type_tamper;
                break;
            case ALARM_DOOR_NOT_CLOSED:
                rid = R.string.alarm_type_door_not_closed;
                break;
            case ALARM_BODY_DETECTED:
                rid = R.string.alarm_type_body_detected;
                break;
            default:
                return null;
        }
        return ThemeManager.getString(rid);
    }

    /**
     * 通用告警的通知文字
     *
     * @return "设备名: 告警"，没有告警信息时为 null
     */
    @Nullable
    public static String getCommAlarmString(String devName, @Nullable ClibMcbCommAlarmInfo info) {
        if (info == null) {
            return null;
        }
        return format(devName, info.mAlarmType);
    }

    /**
     * 设备自身告警的通知文字
     *
     * @return "设备名: 告警"，没有告警信息时为 null
     */
    @Nullable
    public static String getAlarmString(String devName, @Nullable ClibMcbAlarmInfo info) {
        if (info == null) {
            return null;
        }
        return format(devName, info.mAlarmType);
    }

    private static String format(String devName, int alarmType) {
        String desc = parseCommAlarmType(alarmType);
        if (desc == null) {
            // An unknown type still produces text: the unknown-type string, formatted with the
            // numeric type.
            desc = ThemeManager.getString(R.string.alarm_type_unknown, alarmType);
        }
        // A null name drops the prefix. Example: name "Door" with type 8 gives "Door: " followed
        // by the door-open string, while a null name gives just that string.
        return devName == null ? desc : devName + ": " + desc;
    }
}
