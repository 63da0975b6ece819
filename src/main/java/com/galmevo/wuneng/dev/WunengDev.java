/*
 * Wraps a WunengInfo snapshot as a controllable Wi-Fi socket. Getters read mInfo, and control
 * methods send a CTRL_* code and a value through jniCtrlWuneng or a dedicated native call, mapping
 * each result with KitRs.clibRsMap. The local setters change mInfo at once, so the UI shows a new
 * value before the SDK refreshes it. It also provides the timer, scene, launcher and settings
 * interfaces, the page-level power attribute, and the native entry points that the S8 and F1
 * subclasses use.
 */
package com.galmevo.wuneng.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.cmpg.CmpgChoseEquipFragment;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.electric.ElectricDev;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.wukit.data.ClibMsgConfig;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.WunengInfo;
import com.galmevo.wuneng.impl.WunengDev60SettingImpl;
import com.galmevo.wuneng.ui.WunengTabFragment;

/**
 * 万能插座（Wi-Fi 设备）：电源、功率、电量统计、LED、消息推送、通电恢复、所接电器和定时
 */
public class WunengDev extends WifiDev implements TimerDev, SceneDev, LauncherInterface, ElectricDev,
        CmpgChoseEquipFragment.EquipDev {
    /** jniCtrlWuneng 的控制项 */
    public static final byte CTRL_POWER = 1;
    public static final byte CTRL_LED = 2;
    public static final byte CTRL_LED2 = 3;
    public static final byte CTRL_REBOOT_ACTION = 4;
    public static final byte CTRL_EQUIP_TYPE = 5;
    public static final byte CTRL_LCD_MASK = 6;

    protected WunengInfo mInfo;
    private DefaultDevSettingImpl mDevSetting;

    public WunengDev(WunengInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    /* ------------------------------ 电源与电参数 ------------------------------ */

    public int ctrlPower(boolean on) {
        // on maps to 1 and off to 0.
        return KitRs.clibRsMap(jniCtrlWuneng(getHandle(), CTRL_POWER, on ? 1 : 0));
    }

    public boolean isPowerOn() {
        return mInfo != null && mInfo.mOnoff;
    }

    /** 当前功率（mW） */
    public int getPower() {
        // Returns 0 when there is no info, the same as a zero reading.
        return mInfo != null ? mInfo.mCurrentMilPower : 0;
    }

    public boolean isSupportElectric() {
        return mInfo != null && mInfo.mElectricInfo != null && mInfo.mElectricInfo.isSupport();
    }

    /** 电量统计的副本，没有时为 null */
    @Override
    public ElectricInfo getElectricInterface() {
        // Hands out a copy, so callers cannot change the statistics held in mInfo; a failed clone
        // gives null, as if unsupported.
        if (mInfo == null || mInfo.mElectricInfo == null) {
            return null;
        }
        try {
            return mInfo.mElectricInfo.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public boolean isSupportHisRecd() {
        return mInfo != null && mInfo.mSupportHisRecd;
    }

    /** 设备支持的通用告警类型，没有时为 null */
    @Nullable
    public int[] getSupportAlarmType() {
        // This class reports none; a subclass can override it to list types.
        return null;
    }

    /* ------------------------------ 设置项 ------------------------------ */

    public boolean isSupportMsgConfig() {
        return mInfo != null && mInfo.mMsgConfig != null;
    }

    public ClibMsgConfig getMsgConfig() {
        return mInfo != null ? mInfo.mMsgConfig : null;
    }

    public int ctrlMsgConfig(ClibMsgConfig config) {
        return KitRs.clibRsMap(jniCtrlMsgConfig(getHandle(), JniUtil.toJniClassName(ClibMsgConfig.class), config));
    }

    public boolean isSupportLedCtrl() {
        return mInfo != null && mInfo.mSupportLed;
    }

    public byte getLedOnOff() {
        return mInfo != null ? mInfo.mLedOnOff : 0;
    }

    /** 本地先改（命令已发出，等 SDK 更新前界面即显示） */
    public void setLedOnOff(byte type) {
        // Only updates the local copy; ctrlLedPower is what sends the change. The same pattern
        // holds for LED2 and the power-restore action.
        if (mInfo != null) {
            mInfo.mLedOnOff = type;
        }
    }

    public int ctrlLedPower(byte type) {
        return KitRs.clibRsMap(jniCtrlWuneng(getHandle(), CTRL_LED, type));
    }

    public boolean isSupportLed2Ctrl() {
        return mInfo != null && mInfo.mSupportLed2;
    }

    public byte getLed2OnOff() {
        return mInfo != null ? mInfo.mLed2OnOff : 0;
    }

    public void setLed2OnOff(byte type) {
        if (mInfo != null) {
            mInfo.mLed2OnOff = type;
        }
    }

    public int ctrlLed2Power(byte type) {
        return KitRs.clibRsMap(jniCtrlWuneng(getHandle(), CTRL_LED2, type));
    }

    public boolean isSupportRebootAction() {
        return mInfo != null && mInfo.mSupportRebootAction;
    }

    public byte getRebootActionType() {
        return mInfo != null ? mInfo.mRebootActionType : 0;
    }

    public void setRebootActionType(byte type) {
        if (mInfo != null) {
            mInfo.mRebootActionType = type;
        }
    }

    public int ctrlRebootAction(byte type) {
        return KitRs.clibRsMap(jniCtrlWuneng(getHandle(), CTRL_REBOOT_ACTION, type));
    }

    @Override
    public DevAppliType getEquipType() {
        return mInfo != null ? mInfo.getDevAppliType() : DevAppliType.APPLIANCE;
    }

    @Override
    public int ctrlEquipType(DevAppliType type) {
        // Sends the enum ordinal, the same index getDevAppliType reads back from mEquipType.
        return KitRs.clibRsMap(jniCtrlWuneng(getHandle(), CTRL_EQUIP_TYPE, type.ordinal()));
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created once and kept, but the handle is set again on every call, so it always carries
        // this device's current handle.
        if (mDevSetting == null) {
            mDevSetting = new WunengDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    /* ------------------------------ 定时 ------------------------------ */

    @Override
    public TimerInterface getTimerInterface() {
        // Returns the live timer object inside mInfo, not a copy, after binding it to this
        // device's handle so its own calls reach the device.
        if (mInfo == null || mInfo.mTimerInfo == null) {
            return null;
        }
        mInfo.mTimerInfo.setDevHandle(getHandle());
        return mInfo.mTimerInfo;
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        // 插座的定时没有附加操作
        return null;
    }

    @Override
    public TimerUiParser getTimerParser() {
        return new TimerUiParser() {
            @Override
            public String[] getTimerKindNames() {
                // Kind names are in the order on, then off.
                return new String[]{ThemeManager.getString(R.string.wung_timer_on),
                        ThemeManager.getString(R.string.wung_timer_off)};
            }

            @Override
            public String parseAction(ClibTimer timer) {
                // TYPE_ON shows as the on label; any other type shows as the off label.
                return ThemeManager.getString(timer.mType == ClibOnOffTimerInfo.TYPE_ON
                        ? R.string.wung_timer_on : R.string.wung_timer_off);
            }
        };
    }

    /* ------------------------------ 场景、桌面快捷方式 ------------------------------ */

    @Override
    public SceneDevJson getSceneData() {
        // Reports the socket to scenes as device "plug" with an "onoff" config of 1 when powered
        // and 0 when not.
        SceneDevJson sceneData = new SceneDevJson();
        sceneData.setDeviceName("plug");
        sceneData.setSn(getSn());
        sceneData.setConfigs(SceneDevJson.buildConfig("onoff", isPowerOn() ? 1 : 0));
        return sceneData;
    }

    @Override
    public boolean isSupportScene() {
        return true;
    }

    @Override
    public void createLauncher(@NonNull String name) {
        // Builds a launcher shortcut keyed by this device's serial number and shows a toast with
        // the result of creating it.
        LauncherHelper helper = new LauncherHelper(name, R.drawable.wung_ic_launcher_drawable,
                new LauncherHelper.Builder().setDeviceSn(getSn()));
        LauncherHelper.showCreateToast(helper.create());
    }

    /* ------------------------------ 设备界面 ------------------------------ */

    @Override
    public int getIconRid() {
        return R.drawable.wung_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.wung_device_name;
    }

    @Override
    public String branchId() {
        return "branch.WunengDev";
    }

    @Override
    public int getDevAttr() {
        // Returns 2 while powered and 1 while off. Passing this value to ctrlDevAttr therefore
        // toggles the power: on gives 2, which switches it off.
        return isPowerOn() ? 2 : 1;
    }

    /** 1 通电，2 断电 */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        // Any attribute other than 1 or 2 returns -1 without sending a command.
        switch (attr) {
            case 1:
                return ctrlPower(true);
            case 2:
                return ctrlPower(false);
            default:
                return -1;
        }
    }

    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        // Always reports the page as available; it opens it only when exec is true.
        if (exec) {
            WunengTabFragment.showThisPage(context, getHandle(), false);
        }
        return true;
    }

    /**
     * 插座控制
     *
     * @param type  控制项 CTRL_*
     * @param value 值
     */
    public static native int jniCtrlWuneng(int handle, byte type, int value);

    /**
     * The JNI class name tells the native side which class the config object belongs to.
     */
    public static native int jniCtrlMsgConfig(int handle, String className, Object config);

    /** F1 配电箱：负载（功率，W）阈值 */
    public static native int jniCtrlLoadThreshold(int handle, boolean enable, int value);

    /** F1 配电箱：电流（A）阈值 */
    public static native int jniCtrlCurrentThreshold(int handle, boolean enable, int value);

    /** S8：功率（W）和温度（℃）告警上限，0 不告警 */
    public static native int jniCtrlAlarmLimit(int handle, int power, int temp);
}
