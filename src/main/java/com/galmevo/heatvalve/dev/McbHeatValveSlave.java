/*
 * Wraps one McbHeatValveInfo as a controllable device. Getters read its status and temperatures
 * and give 0 or false when data is missing. Control methods send commands through native calls
 * whose codes KitRs.clibRsMap converts. The timer methods expose the info's timer data along with
 * labels for its three timer kinds. Reads go through mInfo at call time, so updating that info
 * changes what the getters return.
 */
package com.galmevo.heatvalve.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.heatvalve.R;
import com.galmevo.heatvalve.data.ClibHeatValveStat;
import com.galmevo.heatvalve.data.ClibHeatValveTemp;
import com.galmevo.heatvalve.data.McbHeatValveInfo;
import com.galmevo.heatvalve.ui.ui60.McbHeatValueCtrl60Fragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

/**
 * 网关智能热阀：手动/加热/节能温度、模式、童锁、电量，定时开关阀门和快捷定时
 */
public class McbHeatValveSlave extends MacbeeSlave implements TimerDev {
    /**
     * Also passed to the parent constructor; the getters here check it for null.
     */
    protected McbHeatValveInfo mInfo;

    public McbHeatValveSlave(McbHeatValveInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public String branchId() {
        // Unbound valves report the generic unbound branch instead of the heat valve branch.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.McbHeatValveSlave";
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.HEAT_VALVE;
    }

    private ClibHeatValveStat getStat() {
        return mInfo != null ? mInfo.mStat : null;
    }

    /**
     * Returns null when the info, its status or the temperature block is missing.
     */
    private ClibHeatValveTemp getTemps() {
        ClibHeatValveStat stat = getStat();
        return stat != null ? stat.mTemp : null;
    }

    @Override
    public boolean checkDataValid() {
        // Data counts as valid only when the temperature block exists, on top of the parent's
        // checks.
        return super.checkDataValid() && getTemps() != null;
    }

    public short getManualTemp() {
        ClibHeatValveTemp t = getTemps();
        // Missing data gives 0, which equals MANUAL_OFF, so a valve without data reads as closed
        // here.
        return t != null ? t.mManualTemp : 0;
    }

    public short getHeatTemp() {
        ClibHeatValveTemp t = getTemps();
        return t != null ? t.mHeatTemp : 0;
    }

    public short getEconomyTemp() {
        ClibHeatValveTemp t = getTemps();
        return t != null ? t.mEconomyTemp : 0;
    }

    public short getRoomTemp() {
        ClibHeatValveStat stat = getStat();
        return stat != null ? stat.mRoomTemp : 0;
    }

    public boolean isChildLock() {
        ClibHeatValveStat stat = getStat();
        return stat != null && stat.mChildLock;
    }

    public byte getBattery() {
        ClibHeatValveStat stat = getStat();
        return stat != null ? stat.mBattery : 0;
    }

    /** 下发全部温度设置（手动温度为 0 即关阀） */
    public int ctrlTemp(@NonNull ClibHeatValveTemp temp) {
        return KitRs.clibRsMap(jniHeatValveCtrlTemp(getHandle(), temp.mManualTemp, temp.mHeatTemp,
                temp.mEconomyTemp));
    }

    /**
     * 热阀的其他控制
     *
     * @param type  控制项，130 为模式
     * @param value 值
     */
    public int ctrlHeatValve(int type, Byte value) {
        // A null value returns RS_INVALID_PARAM without calling the device; otherwise the value is
        // unboxed to a byte.
        if (value == null) {
            return KitRs.RS_INVALID_PARAM;
        }
        return KitRs.clibRsMap(jniHeatValveCtrl(getHandle(), type, value));
    }

    /** 快捷定时开关阀门 */
    @NonNull
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // A new object is built on each call, and its getter reads mInfo when called, not when
        // created.
        return new ShortcutPowerImpl() {
            @Override
            public ClibShortcutPower getShortcutPower() {
                return mInfo != null ? mInfo.mShortcutPower : null;
            }

            @Override
            public int ctrlShortcutPower(boolean enable, boolean onoff, int seconds) {
                // seconds is passed unchanged to the native call.
                return KitRs.clibRsMap(jniHeatValveShortcut(getHandle(), enable, onoff, seconds));
            }
        };
    }

    @Override
    public int getIconRid() {
        return R.drawable.htvl_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.htvl_device_name;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        return -2;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean forTouch) {
        // Opens the control page only for touch use, yet returns true in both cases.
        if (forTouch) {
            Bundle bundle = new Bundle();
            bundle.putInt(BaseFragment.KEY_HANDLE, getHandle());
            bundle.putBoolean(BaseFragment.KEY_SHOW_TITLE, true);
            SimpleActivity.startFragment(context, McbHeatValueCtrl60Fragment.class, bundle);
        }
        return true;
    }

    // ************************************ 定时 ************************************

    @Override
    public TimerInterface getTimerInterface() {
        // Returns null when there is no timer data. Otherwise it stamps the device handle and
        // period-timer support onto the info's own timer object on every call and returns that
        // object, not a copy.
        if (mInfo == null || mInfo.mTimerInfo == null) {
            return null;
        }
        mInfo.mTimerInfo.setDevHandle(getHandle());
        mInfo.mTimerInfo.setSupportPeriodTimer(true);
        return mInfo.mTimerInfo;
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        // 热阀的定时没有附加操作
        return null;
    }

    @Override
    public TimerUiParser getTimerParser() {
        return new TimerUiParser() {
            @Override
            public String[] getTimerKindNames() {
                // Kinds are listed as on, off, then period on.
                return new String[]{ThemeManager.getString(R.string.htvl_timer_on),
                        ThemeManager.getString(R.string.htvl_timer_off),
                        ThemeManager.getString(R.string.htvl_timer_period_on)};
            }

            @Override
            public String parseAction(ClibTimer timer) {
                // Any type other than on or off is shown as a period with its mDuration value.
                switch (timer.mType) {
                    case ClibOnOffTimerInfo.TYPE_ON:
                        return ThemeManager.getString(R.string.htvl_timer_on);
                    case ClibOnOffTimerInfo.TYPE_OFF:
                        return ThemeManager.getString(R.string.htvl_timer_off);
                    default:
                        return ThemeManager.getString(R.string.htvl_timer_period_desc, timer.mDuration);
                }
            }
        };
    }

    /**
     * These natives return raw codes; the wrappers above pass them through KitRs.clibRsMap before
     * returning.
     */
    public static native int jniHeatValveCtrlTemp(int handle, short manual, short heat, short economy);

    public static native int jniHeatValveCtrl(int handle, int type, byte value);

    public static native int jniHeatValveShortcut(int handle, boolean enable, boolean onoff, int seconds);
}
