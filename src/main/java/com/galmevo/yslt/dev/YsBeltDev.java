/*
 * Models the LED belt light: it keeps the belt's light data and opens the belt control page in a
 * tab. It hands out a belt RGB command controller built from that data. It also registers itself
 * as the tab UI callback, so it can style the tab page when the page changes. Requests it does not
 * handle fall through to the shared YS light logic in YsLightDev.
 */
package com.galmevo.yslt.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.ctrl.LightBeltRgbLightCmdCtrlImpl;
import com.galmevo.comm.light.data.LightBeltInfo;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.comm.light.ui.LightBeltControlFragment;
import com.galmevo.comm.light.ui.LightTabFragment;
import com.galmevo.comm.light.ui.impl.LightTabUiInterface;
import com.galmevo.comm.light.ui.shortctrl.BeltShortFragment;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.yslt.R;
import com.galmevo.yslt.data.ClibYsBeltInfo;
import com.galmevo.yslt.helper.YsLightCtrlHelper;

/**
 * LED 灯带
 */
public class YsBeltDev extends YsLightDev implements LightTabUiInterface {

    /**
     * Belt state taken from the device info once, in the constructor; every belt command
     * controller built later reads this same object.
     */
    private LightBeltInfo mBeltInfo;

    public YsBeltDev(DevInfoInterface devInfo) {
        super(devInfo);
        // The device info must be a ClibYsBeltInfo, or this cast throws ClassCastException.
        ClibYsBeltInfo belt = (ClibYsBeltInfo) devInfo;
        mBeltInfo = belt.getBaseLight();
    }

    /**
     * 跳转控制界面
     * @param context
     * @param forceUI : 是否跳转控制界面
     * @return        : 同forceUI
     */
    @Override
    public boolean gotoControlPage(Context context, boolean forceUI) {
        // The page opens only when forceUI is set, and the return value repeats the flag, so false
        // means nothing was shown.
        if (forceUI) {
            YsLightCtrlHelper ctrlHelper = new YsLightCtrlHelper(getHandle());
            LightTabFragment.showThisPage(context, getHandle(), LightBeltControlFragment.class, false, ctrlHelper);
        }
        return forceUI;
    }

    @Override
    public <T> T getLightImpl(Class<T> implClass, LightSendCmdInterface sendCmdInterface) {
        // isAssignableFrom is true when the requested class is this controller or any supertype of
        // it, so the first matching branch wins.
        if (implClass.isAssignableFrom(LightBeltRgbLightCmdCtrlImpl.class)) {
            return (T) new LightBeltRgbLightCmdCtrlImpl(sendCmdInterface, mBeltInfo);
        } else if (implClass.isAssignableFrom(LightTabUiInterface.class)) {
            // Returns the device itself, so the tab page calls back into onTabPageChange below.
            return (T) this;
        } else {
            return super.getLightImpl(implClass, sendCmdInterface);
        }
    }

    @Override
    public boolean isSupportLightImpl(Class<?> implClass) {
        // Must answer the same as getLightImpl, so that each class reported as supported really
        // produces an object.
        if (implClass.isAssignableFrom(LightBeltRgbLightCmdCtrlImpl.class)) {
            return true;
        } else if (implClass.isAssignableFrom(LightTabUiInterface.class)) {
            return true;
        } else {
            return super.isSupportLightImpl(implClass);
        }
    }

    @Override
    public void onTabPageChange(@NonNull String name, @NonNull BaseTabFragment fragment) {
        // The bar colour comes from the theme's main background, with comm_main as the fallback.
        fragment.getBarHelper().setBarBackground(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_main_theme_bg, ThemeManager.getColor(R.color.comm_main)));
        // ARGB value: black with alpha 0xCC, a mostly opaque dark strip.
        fragment.setTabBackgroundColor(0xCC000000);
        // A colour of 0 is fully transparent ARGB, which hides the tab underline.
        fragment.setTabLineColor(0);
    }

    @Override
    protected Class<? extends CmpgDevShortFragment> getShortFragmentClass() {
        // Replaces the default LightShortFragment that YsLightDev.showControlPage opens.
        return BeltShortFragment.class;
    }
}
