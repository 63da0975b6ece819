/*
 * Binds the light control screens to a single device by its handle. Commands go straight to the
 * native control call for that handle. Impl lookup, key name, LAN flag and page navigation go
 * through the cached YsLightDev. When the helper is built from a handle alone, that device is
 * unknown until createData looks it up, so those calls return null, empty or false before then.
 */
package com.galmevo.yslt.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.yslt.dev.YsLightDev;

public class YsLightCtrlHelper implements LightControlHelper {

    private int mPriHandle;
    /**
     * transient keeps the device out of Java serialisation; only mPriHandle is kept, and
     * createData restores the device from it.
     */
    private transient YsLightDev mLightDev;

    public YsLightCtrlHelper(int priHandle) {
        mPriHandle = priHandle;
    }

    public YsLightCtrlHelper(@NonNull YsLightDev lightDev) {
        mLightDev = lightDev;
        mPriHandle = lightDev.getHandle();
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz) {
        if (mLightDev != null) {
            // This helper is passed as the send interface, so the controller's commands come back
            // through sendLightCtrlCmd.
            return mLightDev.getLightImpl(clazz, this);
        }
        return null;
    }

    @Override
    public int sendLightCtrlCmd(byte tcpType, String logFlag, BaseLight base) {
        // The native result is returned unchanged.
        return CommLightModule.jniYsLightCtrl(mPriHandle, tcpType, logFlag, base);
    }

    @Override
    public LightControlHelper createData() {
        // The device is re-resolved on every call, so it becomes null if no device has this
        // handle.
        mLightDev = YsLightDev.getDevByHandle(mPriHandle);
        return this;
    }

    @Override
    public @NonNull String getName() {
        return UiUtils.Dev.getDevShowName(mLightDev);
    }

    @Override
    public @NonNull String getKeyName() {
        // The key is the serial number from the device digest, or an empty string while no device
        // is known.
        return mLightDev != null ? String.valueOf(mLightDev.getDigest().getSn()) : "";
    }

    @Override
    public @Nullable  BaseDev getPrimDev() {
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
        return mLightDev != null && mLightDev.isLanDev();
    }

    @Override
    public boolean gotoControlPage(@NonNull BaseFragment curFrag) {
        if (mLightDev != null) {
            // This always asks for the noAnim path, which the YsRgbOnlyDev, YsRgbWcDev,
            // YsSwitchDev and YsWcOnlyDev overrides need before they open a page.
            return mLightDev.gotoControlPage(curFrag, true);
        }
        return false;
    }
}
