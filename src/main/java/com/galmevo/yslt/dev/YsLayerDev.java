/*
 * Models the LED layer light. It takes the layer data from the device info and opens the layer
 * page in the 60-style tab page. It also builds a layer command controller over that data. Any
 * other implementation request, such as power or the tab UI, is passed to YsLightDev.
 */
package com.galmevo.yslt.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.comm.light.ctrl.LightLayerLightCmdCtrlImpl;
import com.galmevo.comm.light.data.LightLayerInfo;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.comm.light.ui.ui60.LightLayer60Fragment;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.yslt.data.ClibYsLayerInfo;
import com.galmevo.yslt.helper.YsLightCtrlHelper;

/**
 * LED 层灯
 */
public class YsLayerDev extends YsLightDev {
    /**
     * Layer state is read once in the constructor and given to each layer controller.
     */
    private LightLayerInfo mLayerInfo;

    public YsLayerDev(DevInfoInterface devInfo) {
        super(devInfo);
        // Throws ClassCastException unless the device info is a ClibYsLayerInfo.
        ClibYsLayerInfo light = (ClibYsLayerInfo) devInfo;
        mLayerInfo = light.getBaseLight();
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
        // Nothing opens when forceUI is false, and the return always equals forceUI.
        if (forceUI) {
            YsLightCtrlHelper ctrlHelper = new YsLightCtrlHelper(getHandle());
            LightTab60Fragment.showThisPage(context, getHandle(), LightLayer60Fragment.class, false, ctrlHelper);
        }
        return forceUI;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz, LightSendCmdInterface sendCmd) {
        // True for the layer controller class or any of its supertypes.
        if (clazz.isAssignableFrom(LightLayerLightCmdCtrlImpl.class)) {
            return (T) new LightLayerLightCmdCtrlImpl(sendCmd, mLayerInfo);
        } else {
            return super.getLightImpl(clazz, sendCmd);
        }
    }

    @Override
    public boolean isSupportLightImpl(Class<?> clazz) {
        // Reports support for the same class that getLightImpl builds, so the two stay in step.
        if (clazz.isAssignableFrom(LightLayerLightCmdCtrlImpl.class)) {
            return true;
        } else {
            return super.isSupportLightImpl(clazz);
        }
    }
}
