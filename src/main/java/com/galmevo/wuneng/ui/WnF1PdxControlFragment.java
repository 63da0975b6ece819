/*
 * Adds a line showing voltage and current to the new socket control panel, but only when the
 * device is a WnF1PdxDev. The voltage is divided by 1000 before formatting, and the current is
 * passed as it is.
 */
package com.galmevo.wuneng.ui;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.wnf1.WnF1PdxDev;
import com.galmevo.wuneng.R;

/**
 * F1 配电箱控制面板：另显示电压和电流
 */
public class WnF1PdxControlFragment extends WunengNewControlFragment {
    @Override
    protected String getExtraText() {
        if (!(mDev instanceof WnF1PdxDev)) {
            return null;
        }
        WnF1PdxDev pdx = (WnF1PdxDev) mDev;
        return ThemeManager.getString(R.string.wung_voltage_current, pdx.getVoltage() / 1000f, pdx.getCurrent());
    }
}
