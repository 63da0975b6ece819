/*
 * Adds the S8 socket's own features to WunengDev: room temperature, a choice of values for the LCD
 * as a bit mask, and power and temperature alarm limits. The getters read the S8 info and give
 * safe defaults when it is missing. ctrlAlarmLimit checks the ranges before calling native code.
 */
package com.galmevo.wuneng.dev;

import com.galmevo.wukit.data.KitRs;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.WunengS8Info;

/**
 * S8 插座：室温（24 小时温度曲线），LCD 小屏显示的参数，功率和温度告警上限
 */
public class WunengS8Dev extends WunengDev {
    /** LCD 显示参数的位 */
    public static final int LCD_VOLTAGE = 0x01;
    public static final int LCD_CURRENT = 0x02;
    public static final int LCD_POWER = 0x04;
    public static final int LCD_ENERGY = 0x08;
    public static final int LCD_TEMP = 0x10;

    /** 功率告警上限的范围（W） */
    public static final int ALARM_POWER_MAX = 3500;
    /** 温度告警上限的范围（℃） */
    public static final int ALARM_TEMP_MIN = 30;
    public static final int ALARM_TEMP_MAX = 80;

    private WunengS8Info mS8Info;

    public WunengS8Dev(WunengS8Info info) {
        super(info);
        mS8Info = info;
    }

    @Override
    public int getNameRid() {
        return R.string.wung_dev_name_s8;
    }

    /** 室温（℃），无效时为 -128 */
    public int getRoomTemp() {
        // With no info it returns -128, the same value that marks an invalid reading.
        return mS8Info != null ? mS8Info.mRoomTemp : -128;
    }

    public boolean supportShowLCD() {
        return mS8Info != null && mS8Info.mSupportLcd;
    }

    public int getLcdMask() {
        return mS8Info != null ? mS8Info.mLcdMask : 0;
    }

    public int ctrlLcdMask(int mask) {
        // The mask is sent unchanged through the shared socket control call under CTRL_LCD_MASK.
        return KitRs.clibRsMap(jniCtrlWuneng(getHandle(), CTRL_LCD_MASK, mask));
    }

    public boolean supportAlarmLimit() {
        return mS8Info != null && mS8Info.mSupportAlarmLimit;
    }

    public int getAlarmPowerLimit() {
        return mS8Info != null ? mS8Info.mAlarmPowerLimit : 0;
    }

    public int getAlarmTempLimit() {
        return mS8Info != null ? mS8Info.mAlarmTempLimit : 0;
    }

    /**
     * 告警上限，0 为不告警
     *
     * @param power 功率（W），0..ALARM_POWER_MAX
     * @param temp  温度（℃），0 或 ALARM_TEMP_MIN..ALARM_TEMP_MAX
     */
    public int ctrlAlarmLimit(int power, int temp) {
        // Rejects out-of-range values before any native call. Power must be 0 to 3500, and
        // temperature must be 0 or 30 to 80. For example, (3000, 25) returns RS_INVALID_PARAM
        // because 25 is not 0 and is below 30; (3500, 0) is sent.
        if (power < 0 || power > ALARM_POWER_MAX
                || (temp != 0 && (temp < ALARM_TEMP_MIN || temp > ALARM_TEMP_MAX))) {
            return KitRs.RS_INVALID_PARAM;
        }
        return KitRs.clibRsMap(jniCtrlAlarmLimit(getHandle(), power, temp));
    }
}
