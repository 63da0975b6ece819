/*
 * Extends the common gateway slave info with one curtain state. The kit creates it through
 * McbCurtainDevType. createDevInterface then picks the battery slave class when the digest's
 * extension type is the battery value, and the plain panel class otherwise, including when the
 * digest is null.
 */
package com.galmevo.curtain.data;

import android.support.annotation.NonNull;

import com.galmevo.curtain.CurtainModule;
import com.galmevo.curtain.dev.McbCurtainBatterySlave;
import com.galmevo.curtain.dev.McbCurtainSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 网关窗帘信息：从设备公共信息加窗帘状态，由 SDK 填充。电池窗帘创建 McbCurtainBatterySlave。
 */
public class McbCurtainInfo extends McbSlaveInfo {
    public ClibCurtain mCurtain;

    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mCurtain"};
    }

    @Override
    public McbCurtainInfo clone() {
        McbCurtainInfo info = (McbCurtainInfo) super.clone();
        // Returns null when the parent copy fails; otherwise the curtain state gets its own deep
        // copy.
        if (info == null) {
            return null;
        }
        info.mCurtain = mCurtain == null ? null : mCurtain.clone();
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        if (mDigest != null && mDigest.mExttype == CurtainModule.EXT_TYPE_BATTERY) {
            return new McbCurtainBatterySlave(this);
        }
        return new McbCurtainSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound slave leaves the data untouched; a bound one reports only whether it is
        // online.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
