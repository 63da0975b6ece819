/*
 * Drives a three-button shortcut panel for a fan-lamp slave. The left button toggles the lamp at
 * index 0, the centre button steps the wind speed through indexes 1 to 3, and the right button
 * clears the wind bits. updateDev must accept the device before any click or refresh, because
 * every handler dereferences mSlave and mProvider, which are set there. Each click sends one
 * command, then result shows a tip and redraws all three buttons from the slave's current state.
 */
package com.galmevo.switchpanel.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.DevShortcutPlayFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.yinsu.SwpnYsFanLampSlave;
import com.galmevo.switchpanel.theme.SwitchPanelThemeProvider;

/**
 * 风扇灯的快捷控制页：左为灯开关，中间切换风速（低、中、高），右为关风扇
 */
public class SwitchPanelDevFanShortFragment extends DevShortcutPlayFragment {
    private SwpnYsFanLampSlave mSlave;
    private SwitchPanelThemeProvider mProvider;

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        mProvider = SwitchPanelThemeProvider.getProvider();
        if (dev instanceof SwpnYsFanLampSlave) {
            mSlave = (SwpnYsFanLampSlave) dev;
        }
        // Returns false until a fan-lamp slave has been given and its data is valid, so the base
        // page can hold off on clicks and drawing.
        return mSlave != null && mSlave.checkDataValid();
    }

    private boolean isWindOn() {
        return mSlave.isIndexSelect(1) || mSlave.isIndexSelect(2) || mSlave.isIndexSelect(3);
    }

    @Override
    protected boolean onClickLeft() {
        boolean on = !mSlave.isIndexSelect(0);
        result(mSlave.controlSwitchPanelSingle((byte) 0, on),
                SwpnYsFanLampSlave.getLampDesc(on));
        return true;
    }

    @Override
    protected boolean onClickCenter() {
        // 关 -> 低 -> 中 -> 高 -> 低
        byte next = 1;
        // With low (index 1) on, next is 2; with medium (index 2), next is 3. With high or with
        // wind off, both tests fail and next stays 1, so high wraps back to low.
        if (mSlave.isIndexSelect(1)) {
            next = 2;
        } else if (mSlave.isIndexSelect(2)) {
            next = 3;
        }
        // Exactly one of the three flags passed to getWindDesc is true, and it matches the speed
        // just sent.
        result(mSlave.controlSwitchPanelSingle(next, true), SwpnYsFanLampSlave.getWindDesc(getContext(),
                next == 1, next == 2, next == 3));
        return true;
    }

    @Override
    protected boolean onClickRight() {
        // Masking with ~0xe clears bits 1 to 3 and keeps bit 0 and any higher bits, so the whole
        // byte is sent back in one command. For example, 0x09 becomes 0x01.
        int stat = mSlave.getOnOffStat() & ~0xe;
        result(mSlave.controlSwitchPanel((byte) stat),
                SwpnYsFanLampSlave.getWindDesc(getContext(), false, false, false));
        return true;
    }

    private void result(int ret, String okText) {
        // Only a return of 0 counts as success. The page is redrawn whether the command succeeded
        // or failed.
        showShortMsgTips(ret == 0 ? okText : ThemeManager.getString(R.string.bsvw_comm_fail));
        refreshDevPageUi();
    }

    @Override
    protected void refreshDevPageUi() {
        int shadow = ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
        boolean lampOn = mSlave.isIndexSelect(0);
        // The left and centre buttons switch between the shared "on" background and the provider's
        // off backgrounds. The right button always uses the off background.
        setLeftRid(R.drawable.swpn_ys_fanlamp_dev_ic, lampOn ? R.drawable.swpn_dev_short_back
                : mProvider.getShortOffBg(), -1);
        setLeftShadowColor(shadow);
        setCenterRid(R.drawable.swpn_fan_status_on, isWindOn() ? R.drawable.swpn_dev_short_back
                : mProvider.getShortFanOffBg(), -1);
        setCenterShadowColor(shadow);
        setRightRid(R.drawable.swpn_fan_status_off, mProvider.getShortOffBg(), -1);
        setRightShadowColor(shadow);
        setDevDesc(mSlave.getMajorDesc(getContext()).toString());
    }
}
