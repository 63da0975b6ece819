/*
 * Holds the state of a scene-panel gateway slave, which is the shared device info plus the key
 * state. A flag fixed at construction decides whether the device interface is a T10 or a CP panel.
 * clone copies the key state so the copy does not share it with the original.
 */
package com.galmevo.scpn.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.scpn.dev.t10.ScpnT10Slave;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.tools.Log;

/**
 * 情景面板信息：从设备公共信息加上按键状态，由 SDK 填充
 */
public class ScpnInfo extends McbSlaveInfo {
    /** 按键状态，没有数据时为 null */
    public CLibScpnState mState;
    /** 是否 T10 面板 */
    private final boolean mT10;

    /**
     * The no-argument form builds a CP panel, with the T10 flag off.
     */
    public ScpnInfo() {
        this(false);
    }

    public ScpnInfo(boolean t10) {
        mT10 = t10;
    }

    /**
     * mT10 is not in this list; it comes only from the constructor.
     */
    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo", "mState"};
    }

    @Override
    public ScpnInfo clone() {
        // The key state is cloned separately; if that fails, the error is logged and the copy from
        // the parent clone is still returned.
        ScpnInfo info = (ScpnInfo) super.clone();
        if (info != null && mState != null) {
            try {
                info.mState = mState.clone();
            } catch (CloneNotSupportedException e) {
                Log.Clib.e("clone ScpnInfo fail, e = " + e.getMessage());
            }
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        // ScpnT10Slave extends ScpnCpSlave, so both branches give a ScpnCpSlave to callers.
        return mT10 ? new ScpnT10Slave(this) : new ScpnCpSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound panel leaves data untouched; a bound one reports only its online flag.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
