/*
 * Models a light with only a Wc channel. The constructor takes its state from the device info, and
 * getLightImpl builds a Wc command controller over that state. Every other type, including the
 * scene UI that the RGB variants add, is left to YsLightDev, and isSupportLightImpl mirrors this
 * split.
 */
package com.galmevo.yslt.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.comm.light.ctrl.LightWcLightCmdCtrlImpl;
import com.galmevo.comm.light.data.LightWcOnlyInfo;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.comm.light.ui.ui60.LightCtrl60Fragment;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.yslt.data.ClibYsWcOnlyInfo;
import com.galmevo.yslt.helper.YsLightCtrlHelper;

public class YsWcOnlyDev extends YsLightDev {

    private LightWcOnlyInfo mWcInfo;

    public YsWcOnlyDev(DevInfoInterface devInfo) {
        super(devInfo);
        // devInfo must be a ClibYsWcOnlyInfo; any other type throws ClassCastException.
        ClibYsWcOnlyInfo clibWc = (ClibYsWcOnlyInfo) devInfo;
        mWcInfo = clibWc.getBaseLight();
    }

    @Override
    public boolean gotoControlPage(Context context, boolean noAnim) {
        if (noAnim) {
            // Unlike the RGB variants, this opens the tab page with LightCtrl60Fragment and false
            // passed explicitly, and only when noAnim is true.
            LightTab60Fragment.showThisPage(context, getHandle(), LightCtrl60Fragment.class,
                    false,
                    new YsLightCtrlHelper(getHandle()));
        }
        return noAnim;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz, LightSendCmdInterface sendCmdInterface) {
        // The test passes for the Wc impl class or any type it extends or implements.
        if (clazz.isAssignableFrom(LightWcLightCmdCtrlImpl.class)) {
            return (T) new LightWcLightCmdCtrlImpl(sendCmdInterface, mWcInfo, mWcInfo.mLightWc);
        }
        return super.getLightImpl(clazz, sendCmdInterface);
    }

    @Override
    public boolean isSupportLightImpl(Class<?> interfaceClass) {
        if (interfaceClass.isAssignableFrom(LightWcLightCmdCtrlImpl.class)) {
            return true;
        }
        return super.isSupportLightImpl(interfaceClass);
    }
}
