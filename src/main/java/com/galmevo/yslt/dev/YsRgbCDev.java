/*
 * Models the LED light with RGB and C channels. Both command controllers share the one
 * LightRgbCInfo taken from the device info. The C controller works on mLightC and the RGB
 * controller on mLightRgb. The device also supplies scene and C tab UI implementations. It opens
 * the single-C page in the 60-style tab page, with the fourth flag set to true, and other requests
 * fall back to YsLightDev.
 */
package com.galmevo.yslt.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.comm.light.ctrl.LightCLightCmdCtrlImpl;
import com.galmevo.comm.light.ctrl.LightRgbLightCmdCtrlImpl;
import com.galmevo.comm.light.data.LightRgbCInfo;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.comm.light.ui.realize.LightCTabUiImpl;
import com.galmevo.comm.light.ui.realize.LightSceneUiImpl;
import com.galmevo.comm.light.ui.ui60.LightSingleC60Fragment;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.yslt.data.ClibYsRgbCInfo;
import com.galmevo.yslt.helper.YsLightCtrlHelper;

/**
 * LED RGBC灯
 */
public class YsRgbCDev extends YsLightDev {
    /**
     * One RGBC info object backs both the C and the RGB controllers.
     */
    private LightRgbCInfo mRgbCInfo;

    public YsRgbCDev(DevInfoInterface devInfo) {
        super(devInfo);
        // Requires a ClibYsRgbCInfo, or the cast throws.
        ClibYsRgbCInfo light = (ClibYsRgbCInfo) devInfo;
        mRgbCInfo = light.getBaseLight();
    }

    /**
     * 跳转控制界面
     *
     * @param context
     * @param forceUI : 是否跳转控制界面
     * @return : 同forceUI
     */
    @Override
    public boolean gotoControlPage(Context context, boolean forceUI) {
        // The page opens only when forceUI is set, and the flag is returned as the result.
        if (forceUI) {
            YsLightCtrlHelper ctrlHelper = new YsLightCtrlHelper(getHandle());
            // Unlike YsCOnlyDev and YsBeltDev, this call passes true as the fourth argument.
            LightTab60Fragment.showThisPage(context, getHandle(), LightSingleC60Fragment.class, true, ctrlHelper);
        }
        return forceUI;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz, LightSendCmdInterface sendCmd) {
        // The checks run in order, and isAssignableFrom also matches supertypes, so a type shared
        // by several controllers gets the first match, the C controller.
        if (clazz.isAssignableFrom(LightCLightCmdCtrlImpl.class)) {
            // Same info object, but the C channel (mLightC).
            return (T) new LightCLightCmdCtrlImpl(sendCmd, mRgbCInfo, mRgbCInfo.mLightC);
        } else if (clazz.isAssignableFrom(LightRgbLightCmdCtrlImpl.class)) {
            // Same info object, but the RGB channel (mLightRgb).
            return (T) new LightRgbLightCmdCtrlImpl(sendCmd, mRgbCInfo, mRgbCInfo.mLightRgb);
        } else if (clazz.isAssignableFrom(LightSceneUiImpl.class)) {
            return (T) new LightSceneUiImpl();
        } else if (clazz.isAssignableFrom(LightCTabUiImpl.class)) {
            return (T) new LightCTabUiImpl();
        } else {
            return super.getLightImpl(clazz, sendCmd);
        }
    }

    @Override
    public boolean isSupportLightImpl(Class<?> clazz) {
        // Each branch mirrors getLightImpl, so support is reported only for classes this device
        // can build.
        if (clazz.isAssignableFrom(LightCLightCmdCtrlImpl.class)) {
            return true;
        } else if (clazz.isAssignableFrom(LightRgbLightCmdCtrlImpl.class)) {
            return true;
        } else if (clazz.isAssignableFrom(LightSceneUiImpl.class)) {
            return true;
        } else if (clazz.isAssignableFrom(LightCTabUiImpl.class)) {
            return true;
        } else {
            return super.isSupportLightImpl(clazz);
        }
    }

}
