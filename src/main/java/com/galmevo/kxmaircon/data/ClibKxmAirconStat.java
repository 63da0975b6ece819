/*
 * Holds one air conditioner's status as public fields: power, work mode, set and room temperature,
 * fan speed and energy saving. Byte constants name the raw mode and speed codes. Mapping methods
 * turn those codes into display codes, icons and strings, falling back to a default for unlisted
 * values. The cycle methods step mode or speed to the next valid code. clone gives an independent
 * copy because every field is primitive.
 */
package com.galmevo.kxmaircon.data;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.kxmaircon.R;

public class ClibKxmAirconStat implements Cloneable {
    // Modes
    public static final byte KXM_WM_UNKNOWN         = 0;
    public static final byte KXM_WM_COLD            = 1;
    public static final byte KXM_WM_FAN_HOT         = 2;
    public static final byte KXM_WM_WATER_HOT       = 3;
    public static final byte KXM_WM_FAN_WATER_HOT   = 4;
    public static final byte KXM_WM_XINFENG         = 5;

    // Wind Speed
    public static final byte KXM_FS_UNKNOWN         = 0;
    public static final byte KXM_FS_LOW             = 1;
    public static final byte KXM_FS_MIDDLE          = 2;
    public static final byte KXM_FS_HIGH            = 3;
    public static final byte KXM_FS_AUTO            = 4;

    public static final byte KXM_POWER_HOT_TEMP     = 16;
    public static final byte KXM_POWER_COLD_TEMP    = 28;

    public static final byte KXM_TEMP_MIN           = 5;
    public static final byte KXM_TEMP_MAX           = 35;

    /**
     * Get member order: mOnoff, mWorkMode, mSetTemp, mRoomTemp, mFanSpeed, mEnergyCons
     * @return String Array
     */
    public static String[] memberSequence() {
        // Each string must match a field name exactly, in this fixed order; renaming a field
        // without updating this array breaks any lookup by name. A new array is returned on each
        // call.
        return new String[]{"mOnoff", "mWorkMode", "mSetTemp", "mRoomTemp", "mFanSpeed", "mEnergyCons"};
    }

    // Member variable
    public boolean mOnoff;          // switch
    public byte mWorkMode;          // work mode, KXM_WM_*
    public byte mSetTemp;           // The set temperature, 1byte
    public byte mRoomTemp;          // ambient temperature reported by the device
    public byte mFanSpeed;          // Wind Speed
    public boolean mEnergyCons;     // energy saving

    public boolean isOnoff() {
        return mOnoff;
    }

    public void setOnoff(boolean onOff) {
        mOnoff = onOff;
    }

    public byte getWorkMode() {
        return mWorkMode;
    }

    /**
     * Fan, water and combined heating all map to display mode 4, fresh air to 3, cold to 1, and
     * unknown or unlisted codes to 0.
     */
    public byte getShowMode() {
        byte showMode = 0;
        switch (mWorkMode) {
            case KXM_WM_COLD:
                showMode = 1;
                break;
            case KXM_WM_FAN_HOT:
            case KXM_WM_FAN_WATER_HOT:
            case KXM_WM_WATER_HOT:
                showMode = 4;
                break;
            case KXM_WM_XINFENG:
                showMode = 3;
                break;
            case KXM_WM_UNKNOWN:
            default:
                break;
        }
        return showMode;
    }

    public void setWorkMode(byte workMode) {
        this.mWorkMode = workMode;
    }

    /**
     * Cycles cold through fan-water heating: 4 goes to 5, which is above the limit, so it becomes
     * 1. Fresh air (5) becomes 6 and then 1, so cycling never reaches fresh air, and unknown (0)
     * goes to cold.
     */
    public void changeNextMode() {
        byte nextMode = (byte) (mWorkMode + 1);
        if (nextMode > KXM_WM_FAN_WATER_HOT || nextMode < KXM_WM_COLD) {
            nextMode = KXM_WM_COLD;
        }
        setWorkMode(nextMode);
    }

    public byte getSetTemp() {
        return mSetTemp;
    }

    public void setSetTemp(byte setTemp) {
        this.mSetTemp = setTemp;
    }

    public byte getRoomTemp() {
        return mRoomTemp;
    }

    public byte getFanSpeed() {
        return mFanSpeed;
    }

    /**
     * The display order is inverted: low becomes 3 and high becomes 1, while auto and unknown both
     * give 0.
     */
    public byte getShowFanSpeed() {
        byte showFanSpeed = 0;
        switch (mFanSpeed) {
            case KXM_FS_LOW:
                showFanSpeed = 3;
                break;
            case KXM_FS_MIDDLE:
                showFanSpeed = 2;
                break;
            case KXM_FS_HIGH:
                showFanSpeed = 1;
                break;
            default:
                break;
        }
        return showFanSpeed;
    }

    public void setFanSpeed(byte fanSpeed) {
        this.mFanSpeed = fanSpeed;
    }

    /**
     * Cycles 1 through 4 and wraps to low; unknown (0) becomes 1 (low), and a negative code such
     * as -1 becomes 0 and then auto.
     */
    public void changeNextSpeed() {
        byte nextFs = (byte) (mFanSpeed + 1);
        if (nextFs > KXM_FS_AUTO) {
            nextFs = KXM_FS_LOW;
        } else if (nextFs <= KXM_FS_UNKNOWN) {
            nextFs = KXM_FS_AUTO;
        }
        setFanSpeed(nextFs);
    }

    public boolean isEnergyCons() {
        return mEnergyCons;
    }

    public void setEnergyCons(boolean energyCons) {
        this.mEnergyCons = energyCons;
    }

    /**
     * Wind can be adjusted in every mode except water heating.
     */
    public boolean isSupportControlWind() {
        return mWorkMode != KXM_WM_WATER_HOT;
    }

    /**
     * Fresh air and unknown modes fall back to the cold icon.
     */
    public int getCtrlModeIcon() {
        int ic = 0;
        switch (mWorkMode) {
            case KXM_WM_COLD:
                ic = R.drawable.cmac_colorful_short_mode_cold;
                break;
            case KXM_WM_FAN_HOT:
                ic = R.drawable.kmac_colorful_short_mode_fan;
                break;
            case KXM_WM_WATER_HOT:
                ic = R.drawable.kmac_colorful_short_mode_water;
                break;
            case KXM_WM_FAN_WATER_HOT:
                ic = R.drawable.kmac_colorful_short_mode_hot;
                break;
            default:
                ic = R.drawable.cmac_colorful_short_mode_cold;
                break;
        }
        return ic;
    }

    /**
     * Unlisted modes, fresh air included, fall back to the cold description.
     */
    public String getModeDesc() {
        String desc = "";
        switch (mWorkMode) {
            case KXM_WM_COLD:
                desc = ThemeManager.getString(R.string.cmac_mode_cold);
                break;
            case KXM_WM_FAN_HOT:
                desc = ThemeManager.getString(R.string.kmac_mode_hot_fan);
                break;
            case KXM_WM_WATER_HOT:
                desc = ThemeManager.getString(R.string.kmac_mode_hot_water);
                break;
            case KXM_WM_FAN_WATER_HOT:
                desc = ThemeManager.getString(R.string.kmac_mode_hot_water_fan);
                break;
            default:
                desc = ThemeManager.getString(R.string.cmac_mode_cold);
                break;
        }
        return desc;
    }

    @Override
    protected ClibKxmAirconStat clone() throws CloneNotSupportedException {
        return (ClibKxmAirconStat) super.clone();
    }
}
