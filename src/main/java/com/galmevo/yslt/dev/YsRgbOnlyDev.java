/*
 * Models a light with only an RGB channel. The constructor takes the light state from the device
 * info. getLightImpl builds either an RGB command controller over that state or a scene UI, and
 * passes any other type to YsLightDev. isSupportLightImpl tests the same types in the same order,
 * so the two methods must change together.
 */
package com.galmevo.yslt.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.comm.light.ctrl.LightRgbLightCmdCtrlImpl;
import com.galmevo.comm.light.data.LightRgbInfo;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.comm.light.ui.realize.LightSceneUiImpl;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.yslt.data.ClibYsRgbOnlyInfo;
import com.galmevo.yslt.helper.YsLightCtrlHelper;

public class YsRgbOnlyDev extends YsLightDev {

    /**
     * Every RGB controller this device creates receives this same object together with its
     * mLightRgb part.
     */
    private LightRgbInfo mRgbInfo;

    public YsRgbOnlyDev(DevInfoInterface devInfo) {
        super(devInfo);
        // devInfo must be a ClibYsRgbOnlyInfo; any other type throws ClassCastException here.
        ClibYsRgbOnlyInfo clibRgb = (ClibYsRgbOnlyInfo) devInfo;
        mRgbInfo = clibRgb.getBaseLight();
    }

    @Override
    public boolean gotoControlPage(Context context, boolean noAnim) {
        // The page opens only when noAnim is true, and the returned flag tells the caller whether
        // it opened.
        if (noAnim) {
            LightTab60Fragment.showThisPage(context, getHandle(), new YsLightCtrlHelper(getHandle()));
        }
        return noAnim;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz, LightSendCmdInterface sendCmdInterface) {
        // This test passes when clazz is the impl class or any type that class extends or
        // implements, so callers may ask by interface.
        if (clazz.isAssignableFrom(LightRgbLightCmdCtrlImpl.class)) {
            return (T) new LightRgbLightCmdCtrlImpl(sendCmdInterface, mRgbInfo, mRgbInfo.mLightRgb);
        } else if (clazz.isAssignableFrom(LightSceneUiImpl.class)) {
            return (T) new LightSceneUiImpl();
        }
        return super.getLightImpl(clazz, sendCmdInterface);
    }

    @Override
    public boolean isSupportLightImpl(Class<?> interfaceClass) {
        if (interfaceClass.isAssignableFrom(LightRgbLightCmdCtrlImpl.class)) {
            return true;
        } else if (interfaceClass.isAssignableFrom(LightSceneUiImpl.class)) {
            return true;
        }
        return super.isSupportLightImpl(interfaceClass);
    }
}
