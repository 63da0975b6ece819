/*
 * Controls a light group on a gateway, addressed by gateway handle and group id, which are the
 * serializable fields. Gateway, group, light state and delay provider are transient and rebuilt by
 * createData, which must run before any control is offered. Only power control exists: it works on
 * a private BaseLight and sends through sendLightCtrlCmd, which reaches the whole group with one
 * native call. The key name joins the gateway serial and group id, so each group on each gateway
 * gets its own key.
 */
package com.galmevo.mcblight.impl.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcblight.ui.group.McbLightGroupSettingFragment;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.ctrl.LightPowerCmdCtrlImpl;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.mcbgw.dev.McbGroupDev;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.dev.McbLightGroup;

/**
 * 网关灯分组的控制助手：按网关句柄与组 id 寻址，命令经 jniMcbLightGroupCtrl 下发到整组
 */
public class McbLightGroupCtrlHelper implements LightControlHelper {
    private int mGwHandle;
    private int mGroupId;
    private transient McbGwDev mGwDev;
    private transient McbGroupDev mGroup;
    /**
     * Scratch light state for the power control, because a group has no single light to read; it
     * starts as a fresh BaseLight.
     */
    private transient BaseLight mBaseLight = new BaseLight();
    private transient LightDelayValueInterface mDelayValueImpl;

    public McbLightGroupCtrlHelper(int gwHandle, int groupId) {
        mGwHandle = gwHandle;
        mGroupId = groupId;
    }

    public void setLightDelayValueImpl(LightDelayValueInterface delayValueImpl) {
        mDelayValueImpl = delayValueImpl;
    }

    public int getGwHandle() {
        return mGwHandle;
    }

    public int getGroupId() {
        return mGroupId;
    }

    /** createData 之后的灯组，网关或组不存在时为 null */
    @Nullable
    public McbLightGroup getGroupDev() {
        return mGroup instanceof McbLightGroup ? (McbLightGroup) mGroup : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz) {
        // Before createData, or when the gateway or group no longer exists, no control is offered.
        if (mGroup == null) {
            return null;
        }
        // Only LightPowerInterface or one of its supertypes gets a control; color requests return
        // null for groups.
        if (clazz.isAssignableFrom(LightPowerInterface.class)) {
            return (T) new LightPowerCmdCtrlImpl(this, mBaseLight);
        }
        return null;
    }

    @Override
    public int sendLightCtrlCmd(byte mode, String jniClass, BaseLight light) {
        if (mDelayValueImpl != null) {
            light.mPowerDelay = mDelayValueImpl.getDelayValue(this);
        }
        // The group id is narrowed to a byte, so only its low eight bits are sent; e.g. 257 goes
        // out as 1.
        return CommLightModule.jniMcbLightGroupCtrl(mGwHandle, (byte) mGroupId, mode, jniClass, light);
    }

    @Override
    public LightControlHelper createData() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mGwHandle);
        mGwDev = dev instanceof McbGwDev ? (McbGwDev) dev : null;
        mGroup = mGwDev != null ? mGwDev.getGroup(mGroupId) : null;
        // Java deserialization does not run field initializers, so this transient field can be
        // null here and is recreated.
        if (mBaseLight == null) {
            mBaseLight = new BaseLight();
        }
        return this;
    }

    @Override
    public @NonNull String getName() {
        return mGroup != null && mGroup.getNickName() != null ? mGroup.getNickName() : "";
    }

    @Override
    public @NonNull String getKeyName() {
        // E.g. gateway serial 12345 and group 3 give "12345_3"; before the gateway is found the
        // key is empty.
        return mGwDev != null ? mGwDev.getSn() + "_" + mGroupId : "";
    }

    @Override
    public @Nullable BaseDev getPrimDev() {
        // No single device stands behind a group.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<BaseFragment> getSettingClass() {
        // The group's setting page reads this helper under "key.light.ctrl.helper".
        return (Class<BaseFragment>) (Class<?>) McbLightGroupSettingFragment.class;
    }

    @Override
    public boolean isMultCtrl() {
        return true;
    }

    @Override
    public boolean isLanDev() {
        return false;
    }

    @Override
    public boolean gotoControlPage(@NonNull BaseFragment curFrag) {
        // Delegates to the group's own control page; false if the group was not found.
        return mGroup != null && mGroup.gotoControlPage(curFrag.getContext(), true);
    }
}
