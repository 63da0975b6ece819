/*
 * Device wrapper for the Lk air conditioner. It reads all state from the LkAirconInfo it was built
 * with. Each control is sent as a type/value pair through one native call, and the native result
 * code is converted with KitRs.clibRsMap. It fills the common air-conditioner hooks (mode list,
 * temperature range 5 to 35, smart data) and provides a shortcut timer backed by its own native
 * call. It also supplies the screens, icons and texts used for this device.
 */
package com.galmevo.lkaircon.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.WifiAirconDev;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.lkaircon.R;
import com.galmevo.lkaircon.data.ClibLkAirconStat;
import com.galmevo.lkaircon.data.LkAirconInfo;
import com.galmevo.lkaircon.impl.LkAirconDev60SettingImpl;
import com.galmevo.lkaircon.ui.LkAirconDevShortFragment;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Lk 空调（Wi-Fi 设备）：开关、运行模式、场景模式、温度、风速、童锁，以及通用空调的智能温控、温控曲线和儿童锁
 */
public class LkAirconDev extends WifiAirconDev implements ILkAirconCtrl {
    /** 设备分支 ID */
    public static final String BRANCH_LK_AIRCON = "branch.LkAircon";

    /**
     * JNI：空调控制
     *
     * @param handle 设备句柄
     * @param type   控制项（ILkAirconCtrl.CTRL_*）
     * @param value  控制值
     */
    public static native int jniCtrlLkAircon(int handle, byte type, int value);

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
     * The same object as the info passed to the constructor, cast to the Lk type; every getter
     * below tolerates it being null.
     */
    protected LkAirconInfo mInfo;

    public LkAirconDev(DevInfoInterface info) {
        super(info);
        // An info of any other type here throws ClassCastException.
        mInfo = (LkAirconInfo) info;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    /** 空调状态，没有时为 null */
    public ClibLkAirconStat getLkAirconStat() {
        return mInfo != null ? mInfo.mStat : null;
    }

    @Override
    public boolean getPower() {
        ClibLkAirconStat stat = getLkAirconStat();
        // Reports off when no status has arrived yet.
        return stat != null && stat.isOnoff();
    }

    public float getRoomTemp() {
        ClibLkAirconStat stat = getLkAirconStat();
        // Returns 0 when no status exists, which callers cannot tell apart from a real reading of
        // 0 °C; getMinorDesc checks for a status first.
        return stat != null ? stat.getHouseTemp() : 0;
    }

    @Override
    public int ctrlLkAircon(byte type, int value) {
        // The device handle selects the target, and the raw native code goes through clibRsMap so
        // callers can compare the result against KitRs.RS_OK.
        return KitRs.clibRsMap(jniCtrlLkAircon(getHandle(), type, value));
    }

    /* ------------------------------ 通用空调扩展功能 ------------------------------ */

    @Override
    public ClibCmacInfo getCmacInfo() {
        return mInfo != null ? mInfo.mCmacInfo : null;
    }

    @Override
    public List<ACSmartMode> getModeDesc(boolean withStandby) {
        // Smart-feature modes use the run mode plus one, so hot is 1, cold 2 and aeration 3, which
        // leaves 0 free for standby.
        List<ACSmartMode> modes = new ArrayList<>();
        if (withStandby) {
            // When requested, standby comes first and is labelled as power off.
            modes.add(new ACSmartMode(getStandbyMode(), AcUiUtil.parsePowerDesc(false)));
        }
        modes.add(new ACSmartMode((byte) (ClibLkAirconStat.RUN_MODE_HOT + 1), ThemeManager.getString(R.string.cmac_mode_hot)));
        modes.add(new ACSmartMode((byte) (ClibLkAirconStat.RUN_MODE_COLD + 1), ThemeManager.getString(R.string.cmac_mode_cold)));
        modes.add(new ACSmartMode((byte) (ClibLkAirconStat.RUN_MODE_AERATION + 1), ThemeManager.getString(R.string.cmac_mode_aeration)));
        return modes;
    }

    @Override
    public byte getStandbyMode() {
        // 智能功能的模式值为运行模式加 1，0 为待机
        return 0;
    }

    @Override
    public float getMinTemp() {
        return 5;
    }

    @Override
    public float getMaxTemp() {
        return 35;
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
        // A new anonymous instance is created on every call; its status is read live from this
        // device on each request.
        return new ShortcutPowerImpl() {
            @Nullable
            @Override
            public ClibShortcutPower getShortcutPower() {
                return LkAirconDev.this.getShortcutPower();
            }

            @Override
            public int ctrlShortcutPower(boolean enable, boolean onoff, int seconds) {
                // Seconds are cut to whole minutes: 90 s sends 1, and 59 s sends 0.
                return KitRs.clibRsMap(jniCtrlShortcutPower(getHandle(), enable, onoff, seconds / 60));
            }
        };
    }

    /* ------------------------------ 设备界面 ------------------------------ */

    @Override
    public int getIconRid() {
        return R.drawable.lkac_dev_icon;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.lkac_colorful_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.lkac_dev_name;
    }

    @Override
    public String branchId() {
        return BRANCH_LK_AIRCON;
    }

    @Override
    public SpannableStringBuilder getMinorDesc(Context ctx) {
        // No room-temperature line is shown while offline or before a status arrives.
        if (!isOnline() || getLkAirconStat() == null) {
            return null;
        }
        return CommAirconModule.generateRoomTemp(getRoomTemp(), 0);
    }

    /** 状态文字：异常状态优先，开机时为模式和设置温度，关机为关 */
    @Override
    protected String getStatText(int statusRes) {
        // A non-zero status resource takes precedence over the power and temperature text.
        if (statusRes != 0) {
            return ThemeManager.getString(statusRes);
        }
        ClibLkAirconStat stat = getLkAirconStat();
        if (stat == null) {
            return ThemeManager.getString(R.string.bsvw_comm_online);
        }
        if (!stat.isOnoff()) {
            return AcUiUtil.parsePowerDesc(false);
        }
        // When the device is on, only the set temperature is shown.
        return UiUtils.TempHum.getCentTempDesc(stat.getSetTemp());
    }

    /**
     * 控制页（LkAirconTabFragment，含定时页）的类名
     */
    @Override
    protected String getTabPageName() {
        // The page is given by full class name as a string, so a renamed or moved class must be
        // updated here too.
        return "com.galmevo.lkaircon.ui.LkAirconTabFragment";
    }

    /** 快捷控制面板的类 */
    @Override
    protected Class<? extends CmpgDevShortFragment> getShortPageClass() {
        return LkAirconDevShortFragment.class;
    }

    @Override
    protected int ctrlPower(boolean on) {
        // Sends 1 for on and 0 for off; the byte widens back to int for the call.
        return ctrlLkAircon(CTRL_POWER, (byte) (on ? 1 : 0));
    }

    @Override
    protected DefaultDevSettingImpl createDevSetting() {
        return new LkAirconDev60SettingImpl();
    }

    @Override
    protected ClibOnOffTimerInfo getOnOffTimerInfo() {
        // On/off timers come from the info and are null before any data arrives.
        return mInfo != null ? mInfo.mTimerInfo : null;
    }
}
