/*
 * Wraps a control box info as a device. It maps the SDK state onto list text, an on/off attribute
 * and native control calls, each passed through KitRs.clibRsMap. A null mInfo or a null state is
 * handled everywhere by falling back to null, 0 or a "connecting" text. Opening the device shows a
 * short control page, motor or relay, chosen by the current mode. When the short page is already
 * open, the same call leads on to device settings.
 */
package com.galmevo.mcbctrlbox.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.data.McbCtrlBoxInfo;
import com.galmevo.mcbctrlbox.impl.McbCtrlBoxDev60SettingImpl;
import com.galmevo.mcbctrlbox.ui.McbCtrlBoxDevShortMotorFragment;
import com.galmevo.mcbctrlbox.ui.McbCtrlBoxDevShortRelayFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * 控制盒（网关从设备）：三路继电器，或电机（开、停、关，脉冲宽度和限位时间）。
 * 没有完整的控制页，进入时显示快捷控制页
 */
public class McbCtrlBoxSlave extends MacbeeSlave {
    /** 电机方向 */
    public static final byte DJ_DIR_OPEN = 1;
    public static final byte DJ_DIR_CLOSE = 2;
    public static final byte DJ_DIR_STOP = 4;

    /**
     * The same object handed to the parent constructor. The getters below read digest, common info
     * and state from it.
     */
    private McbCtrlBoxInfo mInfo;
    private DefaultDevSettingImpl mDevSetting;

    public McbCtrlBoxSlave(McbCtrlBoxInfo info) {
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

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_CTRL_BOX;
    }

    /** 控制盒状态，没有数据时为 null */
    public ClibCtrlBoxStat getClibCtrlBoxStat() {
        return mInfo != null ? mInfo.mStat : null;
    }

    @Override
    public boolean checkDataValid() {
        // A device with no control box state yet is not treated as valid, even when the parent
        // checks pass.
        return super.checkDataValid() && getClibCtrlBoxStat() != null;
    }

    /** 最多可配对的遥控器数，0 为不支持 */
    public int getCurtainMaxSupportRmt() {
        ClibCtrlBoxStat stat = getClibCtrlBoxStat();
        // Widens the byte to int with its sign kept, and gives 0 when there is no state.
        return stat != null ? stat.mMaxSupportRmt : 0;
    }

    /**
     * 控制所有继电器
     * @param stat 第 i 位为 1 表示第 i 路打开
     */
    public int controlOnOff(byte stat) {
        return KitRs.clibRsMap(jniCtrlOnOff(getHandle(), stat));
    }

    /** 控制第 index 路继电器（从 0 开始） */
    public int controlOnOff(byte index, boolean onoff) {
        return KitRs.clibRsMap(jniCtrlOnOffSingle(getHandle(), index, onoff));
    }

    /**
     * 控制电机
     * @param dir {@link #DJ_DIR_OPEN}、{@link #DJ_DIR_CLOSE} 或 {@link #DJ_DIR_STOP}
     */
    public int controlCtrlDjDir(byte dir) {
        return KitRs.clibRsMap(jniCtrlDjDir(getHandle(), dir));
    }

    /**
     * 设置电机参数
     * @param pulse 脉冲宽度，单位 100 毫秒
     * @param limit 限位时间（秒）
     */
    public int controlCtrlDjParam(short pulse, short limit) {
        return KitRs.clibRsMap(jniCtrlDjParam(getHandle(), pulse, limit));
    }

    @Override
    public int getIconRid() {
        return R.drawable.cbox_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.cbox_dev_name;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // The order of checks matters. A non-zero common status resource wins over everything.
        // Next, missing state shows "connecting", and only then is the mode looked at.
        int resId = getCommDevStatusRes(false);
        ClibCtrlBoxStat stat = getClibCtrlBoxStat();
        if (resId != 0) {
            desc.append(ThemeManager.getString(resId));
        } else if (stat == null) {
            desc.append(ThemeManager.getString(R.string.bsvw_comm_connecting));
        } else if (stat.isMotorMode()) {
            // Any direction other than open (1) or close (2) is shown as stopped.
            desc.append(ThemeManager.getString(stat.mDjDir == DJ_DIR_OPEN ? R.string.cbox_motor_open
                    : stat.mDjDir == DJ_DIR_CLOSE ? R.string.cbox_motor_close : R.string.cbox_motor_stop));
        } else {
            // Only the low three bits are counted as relays. Example: mOnOff 0x0B is masked to
            // 0x03, which gives a count of 2.
            desc.append(ThemeManager.getString(R.string.cbox_relay_on_count, Integer.bitCount(stat.mOnOff & 0x07)));
        }
        return desc;
    }

    @Override
    public int getDevAttr() {
        ClibCtrlBoxStat stat = getClibCtrlBoxStat();
        if (stat == null || stat.isMotorMode()) {
            // Motor mode and missing state both report attribute 0.
            return 0;
        }
        // 1 为有继电器打开、2 为全关
        return (stat.mOnOff & 0x07) != 0 ? 1 : 2;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        switch (attr) {
            case 1:
                // Attribute 1 switches all three relays on (bits 0 to 2) and attribute 2 switches
                // them all off. Any other attribute is not supported.
                return controlOnOff((byte) 0x07);
            case 2:
                return controlOnOff((byte) 0x00);
            default:
                return KitRs.RS_NOT_SUPPORT;
        }
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean exec) {
        ClibCtrlBoxStat stat = getClibCtrlBoxStat();
        // When exec is false this always returns false, so a probe without exec never reports a
        // page.
        if (!exec || stat == null || fragment == null) {
            return false;
        }
        // The page class is picked from the current mode: the motor page for motor modes, the
        // relay page otherwise.
        CmpgDevShortFragment.showThisPage(fragment, getHandle(), stat.isMotorMode()
                ? McbCtrlBoxDevShortMotorFragment.class : McbCtrlBoxDevShortRelayFragment.class);
        return true;
    }

    @Override
    public boolean gotoControlPage(BaseFragment fragment, boolean exec) {
        // 快捷控制页就是控制盒的控制页，其下方按钮进入设备设置
        if (fragment instanceof CmpgDevShortFragment) {
            if (exec) {
                CmpgDeviceSettingFragment.showThisPage(fragment.getContext(), getHandle());
            }
            return true;
        }
        return showControlPage(fragment, exec);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created lazily only once. The handle is set again on every call so it stays current.
        if (mDevSetting == null) {
            mDevSetting = new McbCtrlBoxDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    /** 控制所有继电器 */
    private static native int jniCtrlOnOff(int handle, byte stat);

    /** 控制一路继电器 */
    private static native int jniCtrlOnOffSingle(int handle, byte index, boolean onoff);

    /** 控制电机方向 */
    private static native int jniCtrlDjDir(int handle, byte dir);

    /** 设置电机的脉冲宽度和限位时间 */
    private static native int jniCtrlDjParam(int handle, short pulse, short limit);
}
