/*
 * Device object for a Kxm air conditioner, built on its KxmAirconInfo. Readers of the info all
 * return null, false or 0 when the info or the part they need is missing. Every control, including
 * power and the shortcut timer, goes through a native call whose result is mapped to a KitRs code.
 * The rest supplies the mode list, temperature range, icons, status text and page classes that the
 * shared air conditioner base and the UI ask for.
 */
package com.galmevo.kxmaircon.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.WifiAirconDev;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.kxmaircon.R;
import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.kxmaircon.data.KxmAirconInfo;
import com.galmevo.kxmaircon.impl.KxmAirconDev60SettingImpl;
import com.galmevo.kxmaircon.ui.KxmAirconDevShortFragment;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Kxm 空调（Wi-Fi 设备）：开关、模式、温度、风速、节能，以及通用空调的智能温控、温控曲线和儿童锁
 */
public class KxmAirconDev extends WifiAirconDev implements IKxmAirconCtrl {
    /** 设备分支 ID */
    public static final String BRANCH_KXM_AIRCON = "branch.KxmAircon";

    /**
     * JNI：空调控制
     *
     * @param handle 设备句柄
     * @param type   控制项（IKxmAirconCtrl.CTRL_*）
     * @param value  控制值
     */
    public static native int jniCtrlKxmAircon(int handle, byte type, byte value);

    /**
     * JNI：快捷定时
     *
     * @param handle  设备句柄
     * @param enable  开启或取消
     * @param onoff   到时开机(true)或关机(false)
     * @param minutes 时长（分钟）
     */
    public static native int jniCtrlShortcutPower(int handle, boolean enable, boolean onoff, int minutes);

    /**
     * Set once in the constructor; every getter checks it for null.
     */
    protected KxmAirconInfo mInfo;

    public KxmAirconDev(DevInfoInterface info) {
        super(info);
        // The cast throws ClassCastException if the info is not a KxmAirconInfo.
        mInfo = (KxmAirconInfo) info;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    /** 空调状态，没有时为 null */
    public ClibKxmAirconStat getAirconStat() {
        return mInfo != null ? mInfo.getAirconStat() : null;
    }

    @Override
    public boolean getPower() {
        ClibKxmAirconStat stat = getAirconStat();
        // A missing status counts as off.
        return stat != null && stat.isOnoff();
    }

    public byte getRoomTemp() {
        ClibKxmAirconStat stat = getAirconStat();
        // Gives 0 when there is no status, so callers cannot tell a missing status from a reading
        // of 0.
        return stat != null ? stat.getRoomTemp() : 0;
    }

    @Override
    public int ctrlKxmAircon(byte type, byte value) {
        // Sends to this device's handle and maps the native result to a KitRs code.
        return KitRs.clibRsMap(jniCtrlKxmAircon(getHandle(), type, value));
    }

    /* ------------------------------ 通用空调扩展功能 ------------------------------ */

    @Override
    public ClibCmacInfo getCmacInfo() {
        return mInfo != null ? mInfo.mCmacInfo : null;
    }

    @Override
    public List<ACSmartMode> getModeDesc(boolean withStandby) {
        List<ACSmartMode> modes = new ArrayList<>();
        // When asked for, the standby entry comes first and is labelled with the power-off text;
        // its mode value is KXM_WM_UNKNOWN, from getStandbyMode.
        if (withStandby) {
            modes.add(new ACSmartMode(getStandbyMode(), AcUiUtil.parsePowerDesc(false)));
        }
        // Cooling first, then the three heating modes. The list order is the order shown.
        modes.add(new ACSmartMode(ClibKxmAirconStat.KXM_WM_COLD, ThemeManager.getString(R.string.cmac_mode_cold)));
        modes.add(new ACSmartMode(ClibKxmAirconStat.KXM_WM_FAN_HOT, ThemeManager.getString(R.string.kmac_mode_hot_fan)));
        modes.add(new ACSmartMode(ClibKxmAirconStat.KXM_WM_WATER_HOT, ThemeManager.getString(R.string.kmac_mode_hot_water)));
        modes.add(new ACSmartMode(ClibKxmAirconStat.KXM_WM_FAN_WATER_HOT, ThemeManager.getString(R.string.kmac_mode_hot_water_fan)));
        return modes;
    }

    @Override
    public byte getStandbyMode() {
        // Standby uses the unknown mode value, so it cannot clash with any real mode in the list.
        return ClibKxmAirconStat.KXM_WM_UNKNOWN;
    }

    @Override
    public float getMinTemp() {
        // The temperature range comes from the status class constants; the UI is expected to keep
        // set temperatures within it.
        return ClibKxmAirconStat.KXM_TEMP_MIN;
    }

    @Override
    public float getMaxTemp() {
        return ClibKxmAirconStat.KXM_TEMP_MAX;
    }

    @Override
    public boolean isTgbShowMode() {
        return false;
    }

    /* ------------------------------ 快捷定时 ------------------------------ */

    public @Nullable ClibShortcutPower getShortcutPower() {
        return mInfo != null ? mInfo.mShortcutPower : null;
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // Each call returns a new adapter. It reads the shortcut data live, so it never holds a
        // stale copy.
        return new ShortcutPowerImpl() {
            @Nullable
            @Override
            public ClibShortcutPower getShortcutPower() {
                return KxmAirconDev.this.getShortcutPower();
            }

            @Override
            public int ctrlShortcutPower(boolean enable, boolean onoff, int seconds) {
                // The interface works in seconds and the native call takes minutes, and the
                // division truncates: 90 s sends 1 minute and 59 s sends 0.
                return KitRs.clibRsMap(jniCtrlShortcutPower(getHandle(), enable, onoff, seconds / 60));
            }
        };
    }

    /* ------------------------------ 设备界面 ------------------------------ */

    @Override
    public int getIconRid() {
        return R.drawable.kmac_dev_icon;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.kmac_colorful_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.kmac_dev_name;
    }

    @Override
    public String branchId() {
        return BRANCH_KXM_AIRCON;
    }

    @Override
    public SpannableStringBuilder getMinorDesc(Context ctx) {
        // Shows no room temperature while offline or before the status arrives.
        if (!isOnline() || getAirconStat() == null) {
            return null;
        }
        // Humidity is passed as 0.
        return CommAirconModule.generateRoomTempHum(getRoomTemp(), 0);
    }

    /** 状态文字：异常状态优先，开机时为模式和设置温度，关机为关 */
    @Override
    protected String getStatText(int statusRes) {
        // A non-zero status resource, such as an error or offline text, wins over the air
        // conditioner's own state.
        if (statusRes != 0) {
            return ThemeManager.getString(statusRes);
        }
        ClibKxmAirconStat stat = getAirconStat();
        if (stat == null) {
            // Online, but no status yet.
            return ThemeManager.getString(R.string.bsvw_comm_online);
        }
        if (!stat.isOnoff()) {
            return AcUiUtil.parsePowerDesc(false);
        }
        // Mode text, then a space, then the set temperature text.
        return stat.getModeDesc() + " " + AcUiUtil.parseTempDesc(stat.getSetTemp());
    }

    /**
     * 控制页（KxmAirconTabFragment，含定时页）的类名
     */
    @Override
    protected String getTabPageName() {
        // Given as a class-name string rather than a class reference.
        return "com.galmevo.kxmaircon.ui.KxmAirconTabFragment";
    }

    /** 快捷控制面板的类 */
    @Override
    protected Class<? extends CmpgDevShortFragment> getShortPageClass() {
        return KxmAirconDevShortFragment.class;
    }

    @Override
    protected int ctrlPower(boolean on) {
        // Maps true to 1 and false to 0, as CTRL_POWER expects.
        return ctrlKxmAircon(CTRL_POWER, (byte) (on ? 1 : 0));
    }

    @Override
    protected DefaultDevSettingImpl createDevSetting() {
        // Returns a new settings object on every call.
        return new KxmAirconDev60SettingImpl();
    }

    @Override
    protected ClibOnOffTimerInfo getOnOffTimerInfo() {
        return mInfo != null ? mInfo.mTimerInfo : null;
    }
}
