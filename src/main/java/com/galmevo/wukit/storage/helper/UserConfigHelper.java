/*
 * Per-user display and notification settings kept in the config_wukit_user store. LanguageManager
 * uses the same store name, so both share one cached store and their key names must stay distinct.
 */
package com.galmevo.wukit.storage.helper;

/**
 * 用户设置
 */
public class UserConfigHelper extends AbsConfigHelper {
    private static final String CONFIG_NAME = "config_wukit_user";
    private static final String KEY_DETECT_ENABLE = "detect_enable";
    private static final String KEY_TEMP_UNIT = "temp_unit";
    private static final String KEY_ORG_NAME_ENABLE = "org_name_enable";
    private static final String KEY_NOTIFY_DAILY_ENABLE = "notify_daily_enable";

    /** 温度单位 */
    public static final class TempUnit {
        /** 摄氏 */
        public static final int TEMP_UNIT_CEN = 0;
        /** 华氏 */
        public static final int TEMP_UNIT_FAH = 1;

        private TempUnit() {
        }
    }

    public UserConfigHelper() {
        super(CONFIG_NAME);
    }

    /** native 调试日志开关 */
    public boolean getDetectEnable() {
        // Off unless enabled; org-name display is also off by default, while daily notifications
        // default to on.
        return mSharedPrfHelper.take(KEY_DETECT_ENABLE, false);
    }

    public void setDetectEnable(boolean enable) {
        mSharedPrfHelper.save(KEY_DETECT_ENABLE, enable);
    }

    /** 温度单位，见 {@link TempUnit} */
    public int getTempUnit() {
        // Defaults to TEMP_UNIT_CEN (0) when unset. The setter stores any int as given, so values
        // other than 0 and 1 read back unchanged.
        return mSharedPrfHelper.take(KEY_TEMP_UNIT, TempUnit.TEMP_UNIT_CEN);
    }

    public void setTempUnit(int unit) {
        mSharedPrfHelper.save(KEY_TEMP_UNIT, unit);
    }

    /** 是否显示设备原始名称 */
    public boolean getOrgNameEnable() {
        return mSharedPrfHelper.take(KEY_ORG_NAME_ENABLE, false);
    }

    public void setOrgNameEnable(boolean enable) {
        mSharedPrfHelper.save(KEY_ORG_NAME_ENABLE, enable);
    }

    /** 日报通知开关 */
    public boolean getNotifyDailyEnable() {
        return mSharedPrfHelper.take(KEY_NOTIFY_DAILY_ENABLE, true);
    }

    public void setNotifyDailyEnable(boolean enable) {
        mSharedPrfHelper.save(KEY_NOTIFY_DAILY_ENABLE, enable);
    }
}
