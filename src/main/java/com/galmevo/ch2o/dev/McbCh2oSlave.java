/*
 * Device object for a formaldehyde sensor behind a gateway. It reads the common info and digest
 * from the McbSlaveInfo it was built with and exposes the shared ClibCh2oStat. setThreshold and
 * setAlarmPeriod check their arguments, split the 16-bit value into high and low bytes and send
 * one generic slave control command with a control type. Its control page is Ch2oTabFragment, its
 * settings come from a lazily built Ch2oDev60SettingImpl and its history records are parsed by
 * Ch2oHisRecdParser.
 */
package com.galmevo.ch2o.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.ch2o.R;
import com.galmevo.ch2o.data.ClibCh2oStat;
import com.galmevo.ch2o.impl.Ch2oDev60SettingImpl;
import com.galmevo.ch2o.impl.Ch2oHisRecdParser;
import com.galmevo.ch2o.ui.Ch2oTabFragment;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbgw.dev.McbHisRecdSlave;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * 甲醛传感器 (网关从设备): 报警标准 (国标、欧标、自定义阈值) 和报警间隔.
 * 控制经网关的通用从设备命令下发, 16 位的值分成高低两个参数字节.
 */
public class McbCh2oSlave extends McbHisRecdSlave {
    /** 通用控制类型: 报警标准, 值为标准类型 */
    private static final byte TYPE_CTRL_STD = 1;
    /** 通用控制类型: 报警间隔 */
    private static final byte TYPE_CTRL_PERIOD = 2;

    private final McbSlaveInfo mInfo;
    /**
     * The same object Ch2oInfo passes in, not a copy, so reading it reflects any changes made to
     * that object.
     */
    private final ClibCh2oStat mStat;
    private DefaultDevSettingImpl mDevSetting;

    public McbCh2oSlave(McbSlaveInfo info, ClibCh2oStat stat) {
        super(info, HisRecdDataType.MCB_DETECT);
        mInfo = info;
        mStat = stat;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        // A missing info yields null here instead of an exception.
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_CH2O;
    }

    public ClibCh2oStat getCh2oStat() {
        return mStat;
    }

    /**
     * 报警标准: type 为 ClibCh2oStat.STD_*, threshold 为阈值 (0.001mg/m³)
     *
     * @return 命令已发出
     */
    public boolean setThreshold(byte type, short threshold) {
        // Types outside 0..2 (STD_CN to STD_CUSTOM) and thresholds of 0 or below are refused
        // without sending anything.
        if (type < ClibCh2oStat.STD_CN || type > ClibCh2oStat.STD_CUSTOM || threshold <= 0) {
            return false;
        }
        // The threshold goes as high byte, then low byte, followed by the control type and the
        // standard type; for example 80 sends 0x00, 0x50 and 300 sends 0x01, 0x2C. mStat is not
        // changed here.
        return KitRs.RS_OK == KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(getHandle(),
                (byte) (threshold >> 8), (byte) threshold, TYPE_CTRL_STD, type));
    }

    /**
     * 报警间隔, 分钟
     *
     * @return 命令已发出
     */
    public boolean setAlarmPeriod(short period) {
        if (period <= 0) {
            return false;
        }
        // Same layout with TYPE_CTRL_PERIOD and a zero last byte; for example 90 minutes sends
        // 0x00, 0x5A.
        return KitRs.RS_OK == KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(getHandle(),
                (byte) (period >> 8), (byte) period, TYPE_CTRL_PERIOD, (byte) 0));
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            // Created once and reused; the handle is set again on every call so it matches this
            // device.
            mDevSetting = new Ch2oDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public int getIconRid() {
        return R.drawable.ch2o_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.ch2o_dev_name;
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
    public boolean gotoControlPage(Context context, boolean needFinishHost) {
        Ch2oTabFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    protected IHisRecdParser<ClibMcbHisRecdItem> createHisRecdParser() {
        return new Ch2oHisRecdParser();
    }
}
