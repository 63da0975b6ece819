/*
 * Controls one gateway radio light addressed only by its handle. The handle is the one
 * serializable field; the light reference and delay provider are transient, and createData looks
 * the light up again by handle. Control objects come from the light's getLightImpl with this
 * helper as sender, so every command they build goes out through sendLightCtrlCmd to that handle.
 */
package com.galmevo.mcblight.impl.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.mcblight.dev.McbLightSlave;

/**
 * 网关下单个射频灯的控制助手，按灯的句柄寻址；命令经 jniMcbLightCtrl 下发，带上延时值
 */
public class McbLightCtrlHelper implements LightControlHelper {
    private int mPriHandle;
    /** 不参与序列化，createData 时按句柄重新查找 */
    private transient McbLightSlave mLightDev;
    /** 延时值提供者，没有时不延时 */
    private transient LightDelayValueInterface mDelayValueImpl;

    public McbLightCtrlHelper(int priHandle) {
        mPriHandle = priHandle;
    }

    /**
     * Keeps the light and its current handle, so controls are available without calling createData
     * first.
     */
    public McbLightCtrlHelper(@NonNull McbLightSlave lightDev) {
        mLightDev = lightDev;
        mPriHandle = lightDev.getHandle();
    }

    public void setLightDelayValueImpl(LightDelayValueInterface delayValueImpl) {
        mDelayValueImpl = delayValueImpl;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz) {
        // A handle-only helper before createData, or a handle that no longer names a light, gives
        // no control (null).
        return mLightDev != null ? mLightDev.getLightImpl(clazz, this) : null;
    }

    @Override
    public int sendLightCtrlCmd(byte mode, String jniClass, BaseLight light) {
        if (mDelayValueImpl != null) {
            // The provider's value overwrites the delay in the passed light object on every send;
            // without a provider the delay already in it is sent as is.
            light.mPowerDelay = mDelayValueImpl.getDelayValue(this);
        }
        return CommLightModule.jniMcbLightCtrl(mPriHandle, mode, jniClass, light);
    }

    @Override
    public LightControlHelper createData() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mPriHandle);
        // A handle that now names another kind of device, or none, clears the light, so the
        // getters return empty results.
        mLightDev = dev instanceof McbLightSlave ? (McbLightSlave) dev : null;
        return this;
    }

    @Override
    public @NonNull String getName() {
        return UiUtils.Dev.getDevShowName(mLightDev);
    }

    @Override
    public @NonNull String getKeyName() {
        // The key is the light's serial number as text, or empty while the light is unknown.
        return mLightDev != null ? String.valueOf(mLightDev.getSn()) : "";
    }

    @Override
    public @Nullable BaseDev getPrimDev() {
        return mLightDev;
    }

    @Override
    public Class<BaseFragment> getSettingClass() {
        return null;
    }

    @Override
    public boolean isMultCtrl() {
        return false;
    }

    @Override
    public boolean isLanDev() {
        return false;
    }

    @Override
    public boolean gotoControlPage(@NonNull BaseFragment curFrag) {
        return mLightDev != null && mLightDev.gotoControlPage(curFrag.getContext(), true);
    }
}
