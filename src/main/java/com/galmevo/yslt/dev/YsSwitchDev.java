/*
 * Models a plain switch device. It opens the smart switch page, supplies the switch icons and the
 * short-control fragment class, and maps the power flag to on or off text.
 */
package com.galmevo.yslt.dev;

import android.content.Context;
import android.support.annotation.StringRes;

import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.comm.light.ui.SmartSwitchFragment;
import com.galmevo.comm.light.ui.shortctrl.SwitchShortFragment;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.yslt.R;
import com.galmevo.yslt.helper.YsLightCtrlHelper;

public class YsSwitchDev extends YsLightDev {

    public YsSwitchDev(DevInfoInterface devInfo) {
        super(devInfo);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean noAnim) {
        // SmartSwitchFragment opens only when noAnim is true; the return value says whether it
        // opened.
        if (noAnim) {
            SmartSwitchFragment.showThisPage(context, getHandle(), new YsLightCtrlHelper(getHandle()));
        }
        return noAnim;
    }

    @Override
    public int getIconRid() {
        return R.drawable.yslt_ic_light_sw;
    }

    @Override
    public @StringRes int parsePowerState() {
        // getPower() true selects the switch power-on string resource and false the power-off one.
        return getPower()
                ? R.string.cmlt_sw_power_on
                : R.string.cmlt_sw_power_off;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.yslt_colorful_sw_ic;
    }

    @Override
    protected Class<? extends CmpgDevShortFragment> getShortFragmentClass() {
        return SwitchShortFragment.class;
    }
}
