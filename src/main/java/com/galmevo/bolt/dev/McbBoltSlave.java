/*
 * Wraps one handle-lock slave around its BoltInfo. The ctrl methods send gateway common-control
 * commands through jniMacbeeSlaveCommCtrl and map the native result with KitRs.clibRsMap. They do
 * not touch BoltInfo, so the matching setters must be called separately to record a value before
 * the device reports it. When no info is attached, the getters fall back to false, null or 1
 * minute.
 */
package com.galmevo.bolt.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.bolt.R;
import com.galmevo.bolt.data.BoltInfo;
import com.galmevo.bolt.data.ClibBoltWiFi;
import com.galmevo.bolt.impl.McbBoltDev60SettingImpl;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * 电动执手锁 (网关从设备): 无线开/关锁、布防推送、开锁超时推送. 控制经网关的通用从设备命令下发.
 * 布防和开锁超时的当前值在设备信息里 (设置页在控制成功后先记下, 设备上报后以上报为准).
 */
public class McbBoltSlave extends MacbeeSlave {
    /** 通用控制类型 */
    private static final byte TYPE_CTRL_GUARD = 3;
    private static final byte TYPE_CTRL_UNLOCK_TIMEOUT = 4;

    /**
     * May be null; each accessor below checks it, and the setters then do nothing.
     */
    private final BoltInfo mInfo;
    private DefaultDevSettingImpl mDevSetting;

    public McbBoltSlave(BoltInfo info) {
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
        return McbSlaveType.MCB_BOLT;
    }

    public ClibBoltWiFi getBoltWiFi() {
        return mInfo != null ? mInfo.mBoltWiFi : null;
    }

    /** 无线开锁 (type 1) / 关锁 (type 2) 的使能, param1/param2 为该命令的参数字节 */
    public int ctrlWiFiLock(byte type, boolean enable, byte param1, byte param2) {
        // The native call takes the handle, param1, param2, the control type, then 1 or 0 for the
        // enable flag.
        return KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(getHandle(), param1, param2, type,
                (byte) (enable ? 1 : 0)));
    }

    /** 布防推送 */
    public int ctrlGuard(boolean guard) {
        // Both parameter bytes are zero; the value byte is 1 to turn the guard push on and 0 to
        // turn it off.
        return KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(getHandle(), (byte) 0, (byte) 0,
                TYPE_CTRL_GUARD, (byte) (guard ? 1 : 0)));
    }

    /** 开锁超时推送: 关闭时发 0, 打开时发超时分钟数 */
    public int ctrlUnlockTimeout(boolean enable, short minutes) {
        // minutes keeps only its low 8 bits, so 300 is sent as 44; enabling with 0 minutes sends
        // the same byte as disabling.
        return KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(getHandle(), (byte) 0, (byte) 0,
                TYPE_CTRL_UNLOCK_TIMEOUT, (byte) (enable ? minutes : 0)));
    }

    public boolean isGuard() {
        return mInfo != null && mInfo.mGuard;
    }

    public void setGuard(boolean guard) {
        if (mInfo != null) {
            mInfo.mGuard = guard;
        }
    }

    public boolean isUnlockTimeoutEnable() {
        return mInfo != null && mInfo.mUnlockTimeoutEnable;
    }

    public void setUnlockTimeoutEnable(boolean enable) {
        if (mInfo != null) {
            mInfo.mUnlockTimeoutEnable = enable;
        }
    }

    public byte getUnlockTimeout() {
        // Matches the field's default of 1 minute when no info is attached.
        return mInfo != null ? mInfo.mUnlockTimeout : 1;
    }

    public void setUnlockTimeout(byte minutes) {
        if (mInfo != null) {
            mInfo.mUnlockTimeout = minutes;
        }
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created once and reused; the handle is applied again on each call so the settings object
        // targets this slave's current handle.
        if (mDevSetting == null) {
            mDevSetting = new McbBoltDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public int getIconRid() {
        return R.drawable.bolt_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.bolt_dev_name;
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
        // Opens the shared device settings fragment in a SimpleActivity; the bundle carries this
        // slave's handle and the st flag set to true.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", getHandle());
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, CmpgDeviceSettingFragment.class, bundle);
        return true;
    }
}
