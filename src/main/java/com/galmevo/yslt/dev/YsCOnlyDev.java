/*
 * Models the LED light that has only a C channel. The constructor pulls the C-light data from the
 * device info. This data feeds a C command controller, which works on the mLightC channel. The
 * device also provides a C tab UI implementation and opens the single-C control page inside the
 * 60-style tab page. It falls back to YsLightDev for power and the generic tab UI.
 */
package com.galmevo.yslt.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.comm.light.ctrl.LightCLightCmdCtrlImpl;
import com.galmevo.comm.light.data.LightCOnlyInfo;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.comm.light.ui.realize.LightCTabUiImpl;
import com.galmevo.comm.light.ui.ui60.LightSingleC60Fragment;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.yslt.data.ClibYsCOnlyInfo;
import com.galmevo.yslt.helper.YsLightCtrlHelper;

/**
 * LED C灯
 */
public class YsCOnlyDev extends YsLightDev{
    /**
     * Filled once from the device info and shared by every C controller that is built.
     */
    private LightCOnlyInfo mCInfo;

    public YsCOnlyDev(DevInfoInterface devInfo) {
        super(devInfo);
        // The device info must be a ClibYsCOnlyInfo, or this cast throws.
        ClibYsCOnlyInfo light = (ClibYsCOnlyInfo) devInfo;
        mCInfo = light.getBaseLight();
    }

    /**
     * 跳转控制界面
     * @param context
     * @param forceUI : 是否跳转控制界面
     * @return        : 同forceUI
     */
    @Override
    public boolean gotoControlPage(Context context, boolean forceUI) {
        // The page is shown only when forceUI is true, and the flag is returned unchanged.
        if (forceUI) {
            YsLightCtrlHelper ctrlHelper = new YsLightCtrlHelper(getHandle());
            // The fourth argument is false here; YsRgbCDev passes true to the same call.
            LightTab60Fragment.showThisPage(context, getHandle(), LightSingleC60Fragment.class, false, ctrlHelper);
        }
        return forceUI;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz, LightSendCmdInterface sendCmd) {
        // Matches the controller class or any supertype of it, so the checks run in this order and
        // the first match wins.
        if (clazz.isAssignableFrom(LightCLightCmdCtrlImpl.class)) {
            // The whole C-only info and its mLightC channel are both passed in.
            return (T) new LightCLightCmdCtrlImpl(sendCmd, mCInfo, mCInfo.mLightC);
        } else if (clazz.isAssignableFrom(LightCTabUiImpl.class)) {
            return (T) new LightCTabUiImpl();
        } else {
            return super.getLightImpl(clazz, sendCmd);
        }
    }

    @Override
    public boolean isSupportLightImpl(Class<?> clazz) {
        // Kept in step with getLightImpl, branch for branch.
        if (clazz.isAssignableFrom(LightCLightCmdCtrlImpl.class)) {
            return true;
        } else if (clazz.isAssignableFrom(LightCTabUiImpl.class)) {
            return true;
        } else {
            return super.isSupportLightImpl(clazz);
        }
    }

}
