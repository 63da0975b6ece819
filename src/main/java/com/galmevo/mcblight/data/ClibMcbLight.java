/*
 * Slave-info record for an RF light or smart switch under a gateway. It picks the device object by
 * mIsSwitch and reports lighting summary data from the light state. When the SDK left that state
 * null, getBaseLight replaces it with a default BaseLight on first use.
 */
package com.galmevo.mcblight.data;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.BaseLight;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.mcblight.dev.McbSmartSwitchSlave;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;

/**
 * 网关下射频灯的信息：公共信息之外，SDK 填充灯状态(各类灯的 ClibMcbLight*Info, 都是 BaseLight)、
 * 分段调光/关灯记忆状态和已配对的遥控器
 */
public class ClibMcbLight extends McbSlaveInfo {
    /** 灯状态，具体类型由灯的子类决定 */
    public BaseLight mLight;
    /** 是否开关(智能开关)，否则为灯泡 */
    public boolean mIsSwitch;
    /** 是否支持新情景模式 */
    public boolean mIsSupportNewScene;
    /** 是否支持分段调光与关灯记忆 */
    public boolean mIsSupportFdJy;
    /** 分段调光是否打开 */
    public boolean mFenduanOpen;
    /** 关灯记忆是否打开 */
    public boolean mJiyiOpen;
    /** 已配对的遥控器 */
    public ClibMcbLightRemote[] mRemotes;

    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo", "mLight", "mIsSwitch", "mIsSupportNewScene",
                "mIsSupportFdJy", "mFenduanOpen", "mJiyiOpen", "mRemotes"};
    }

    /** 灯状态，SDK 没有填充时为默认的关灯状态 */
    @NonNull
    public BaseLight getBaseLight() {
        // The default is stored in mLight, so mLight is no longer null after the first call and
        // later callers share the same object.
        if (mLight == null) {
            mLight = new BaseLight();
        }
        return mLight;
    }

    public boolean isSupportNewScene() {
        return mIsSupportNewScene;
    }

    @Override
    public DevInterface createDevInterface() {
        // Switches get a McbSmartSwitchSlave and bulbs get a McbLightSlave.
        return mIsSwitch ? new McbSmartSwitchSlave(this) : new McbLightSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.LIGHTING;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        if (isUnbindStat()) {
            return;
        }
        // An offline light counts as off even if its stored power is on; unbound lights leave data
        // unset.
        data.setData(isOnline() && getBaseLight().getPower());
    }
}
