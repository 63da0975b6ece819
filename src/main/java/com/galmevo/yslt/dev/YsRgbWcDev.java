/*
 * Models a light with both RGB and Wc channels. One LightRgbWcInfo taken from the device info
 * backs both controllers that getLightImpl creates, and each controller gets its own sub-object of
 * that shared state. getLightImpl also supplies a scene UI, and any other type falls through to
 * YsLightDev. isSupportLightImpl mirrors the same checks, so the two methods must be kept in step.
 */
package com.galmevo.yslt.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.comm.light.ctrl.LightRgbLightCmdCtrlImpl;
import com.galmevo.comm.light.ctrl.LightWcLightCmdCtrlImpl;
import com.galmevo.comm.light.data.LightRgbWcInfo;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.comm.light.ui.realize.LightSceneUiImpl;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.yslt.data.ClibYsRgbWcInfo;
import com.galmevo.yslt.helper.YsLightCtrlHelper;

public class YsRgbWcDev extends YsLightDev {

    /**
     * The RGB and Wc controllers both receive this same object, so they work on one shared light
     * state.
     */
    private LightRgbWcInfo mRgbWcInfo;

    public YsRgbWcDev(DevInfoInterface devInfo) {
        super(devInfo);
        // devInfo must be a ClibYsRgbWcInfo; any other type throws ClassCastException.
        ClibYsRgbWcInfo clibRgbW = (ClibYsRgbWcInfo) devInfo;
        mRgbWcInfo = clibRgbW.getBaseLight();
    }

    @Override
    public boolean gotoControlPage(Context context, boolean noAnim) {
        // The page opens only for noAnim true; the returned flag reports whether it did.
        if (noAnim) {
            LightTab60Fragment.showThisPage(context, getHandle(), new YsLightCtrlHelper(getHandle()));
        }
        return noAnim;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz, LightSendCmdInterface sendCmdInterface) {
        // Branches are checked in order, so a type that both impl classes satisfy, such as a
        // shared supertype, gets the RGB controller and never the Wc one.
        if (clazz.isAssignableFrom(LightRgbLightCmdCtrlImpl.class)) {
            return (T) new LightRgbLightCmdCtrlImpl(sendCmdInterface, mRgbWcInfo, mRgbWcInfo.mLightRgb);
        } else if (clazz.isAssignableFrom(LightWcLightCmdCtrlImpl.class)) {
            return (T) new LightWcLightCmdCtrlImpl(sendCmdInterface, mRgbWcInfo, mRgbWcInfo.mLightWc);
        } else if (clazz.isAssignableFrom(LightSceneUiImpl.class)) {
            return (T) new LightSceneUiImpl();
        }
        return super.getLightImpl(clazz, sendCmdInterface);
    }

    @Override
    public boolean isSupportLightImpl(Class<?> interfaceClass) {
        if (interfaceClass.isAssignableFrom(LightRgbLightCmdCtrlImpl.class)) {
            return true;
        } else if (interfaceClass.isAssignableFrom(LightWcLightCmdCtrlImpl.class)) {
            return true;
        } else if (interfaceClass.isAssignableFrom(LightSceneUiImpl.class)) {
            return true;
        }
        return super.isSupportLightImpl(interfaceClass);
    }

}
