/*
 * Adapts a LedeLight device to the shared light-control contract so common light screens can drive
 * it. The helper is built from either a raw handle or a device object, and createData then looks
 * the device up by handle, works out white/cold support and builds the power, RGB and optional
 * white/cold controllers. getLightImpl hands those controllers out by interface class. Raw
 * commands bypass them and go to the native layer through the stored handle. Until createData has
 * run, getLightImpl returns null for every controller except the scene UI, and it also returns
 * null for that one when the helper was built from a handle.
 */
package com.galmevo.ledelight.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.ui.impl.SceneUiInterface;
import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.ledelight.dev.MagicLightDev;
import com.galmevo.ledelight.impl.LedeLightPowerImpl;
import com.galmevo.ledelight.impl.LedeLightRgbImpl;
import com.galmevo.ledelight.impl.LedeLightSeneUiImpl;
import com.galmevo.ledelight.impl.LedeLightWcImpl;

public class LedeLightCtrlHelper implements LightControlHelper {
    private transient LedeLightDev mLightDev;
    private transient LedeLightPowerImpl mLightPowerCtrlImpl;
    private transient LedeLightRgbImpl mLightRgbCtrlImpl;
    private transient LedeLightWcImpl mLightWcCtrlImpl;

    /**
     * Native handle used for every command and for the device lookup in createData; it is fixed at
     * construction.
     */
    private int mPriHandle;
    /**
     * Computed in createData and decides whether a white/cold controller exists at all.
     */
    private boolean mIsSupportWc = false;

    public LedeLightCtrlHelper(int priHandle) {
        mPriHandle = priHandle;
    }


    public LedeLightCtrlHelper(@NonNull LedeLightDev lightDev) {
        mLightDev = lightDev;
        mPriHandle = lightDev.getHandle();
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> classz) {
        // With no device bound, every interface yields null rather than a controller without a
        // device.
        if (mLightDev == null)
            return null;
        else if (classz == LightPowerInterface.class)
            return (T) mLightPowerCtrlImpl;
        else if (classz == LightRgbInterface.class)
            return (T) mLightRgbCtrlImpl;
        else if (classz == LightWcInterface.class)
            return (T) mLightWcCtrlImpl;
        else if (classz == SceneUiInterface.class)
            return (T) new LedeLightSeneUiImpl();
        else
            return null;
    }

    @Override
    public int sendLightCtrlCmd(byte cmdId, String jniClassName, BaseLight baseLight) {
        return CommLightModule.jniYsLightCtrl(mPriHandle, cmdId, jniClassName, baseLight);
    }

    @Override
    public LightControlHelper createData() {
        // The device is always re-resolved from the handle, replacing any device passed to the
        // constructor.
        mLightDev = LedeLightDev.getDevByHandle(mPriHandle);

        ClibLedeLight ledeLight = mLightDev.getLedeLight();

        // White/cold support is true when the native state reports it, or when the device is a
        // MagicLightDev even if its state is null.
        mIsSupportWc = ledeLight != null && ledeLight.isSupportWc();
        mIsSupportWc |= (mLightDev instanceof MagicLightDev);

        mLightPowerCtrlImpl = new LedeLightPowerImpl(mLightDev);
        mLightRgbCtrlImpl = new LedeLightRgbImpl(mLightDev);

        // Without support the WC controller stays null, so getLightImpl returns null for
        // LightWcInterface.
        if (mIsSupportWc) {
            mLightWcCtrlImpl = new LedeLightWcImpl(mLightDev);
        }

        return this;
    }

    @NonNull
    @Override
    public String getName() {
        return UiUtils.Dev.getDevShowName(mLightDev);
    }

    @NonNull
    @Override
    public String getKeyName() {
        // An unbound helper returns an empty key, not null, to keep the NonNull contract.
        return mLightDev != null ? String.valueOf(mLightDev.getDigest().getSn()) : "";
    }

    @Nullable
    @Override
    public BaseDev getPrimDev() {
        return mLightDev;
    }

    @Override
    public boolean isMultCtrl() {
        return false;
    }

    @Override
    public boolean isLanDev() {
        return mLightDev != null && mLightDev.isLanDev();
    }

    @Override
    public Class<BaseFragment> getSettingClass() {
        return null;
    }

    @Override
    public boolean gotoControlPage(BaseFragment srcFragment) {
        return mLightDev != null && mLightDev.gotoControlPage(srcFragment, true);
    }
}
