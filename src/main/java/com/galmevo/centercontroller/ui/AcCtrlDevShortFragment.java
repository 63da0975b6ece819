/*
 * Drives a three-button shortcut panel for an AC controller: energy policy (left), all-on (centre)
 * and all-off (right). `updateDev` caches the controller, its status and whether every sub-device
 * is on or off. `initField` resolves theme resources once. Each click sends a bulk command,
 * updates the cached flags when the on/off command succeeds, then calls `refreshDevPageUi`, which
 * picks button styles from those flags.
 */
package com.galmevo.centercontroller.ui;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortcutPlayFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.theme.CenterControllerThemeProvider;

public class AcCtrlDevShortFragment extends DevShortcutPlayFragment {

    private AbsAcCtrlDev mAcCtrlDev;
    private ClibAcCtrlStat mStat;
    /**
     * `isAllOpen` and `isAllClose` can both be false when sub-devices are mixed.
     * `refreshDevPageUi` uses that case for its third style branch.
     */
    private boolean isAllOpen;
    private boolean isAllClose;
    @DrawableRes
    private int mEnableShapeRid;

    @ColorInt
    private int mShadowColor;
    @ColorInt
    private int mIconColor;
    @DrawableRes
    private int mOffShapeRid;
    @DrawableRes
    private int mDisableShapeRid;
    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        if (dev instanceof AbsAcCtrlDev) {
            mAcCtrlDev = (AbsAcCtrlDev) dev;
            if (mAcCtrlDev != null) {
                mStat = mAcCtrlDev.getAcCtrlStat();
                // Both flags come from the same query, with true asking whether every sub-device
                // is on and false whether every one is off.
                isAllOpen = mAcCtrlDev.isAllSubCtrlDevOpen(true);
                isAllClose = mAcCtrlDev.isAllSubCtrlDevOpen(false);
            }
        }
        // Reports the device as usable only when it is an AC controller and has a status snapshot.
        return mAcCtrlDev != null && mStat != null;
    }

    @Override
    protected void initField() {
        super.initField();
        // Colours and shapes are resolved here, not on each refresh. Only the mode-off filter
        // colour is still read from the theme provider during refresh.
        mShadowColor = ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
        mEnableShapeRid = R.drawable.bsvw_shape_state_round_blue;
        // Falls back to opaque white when the theme defines no background colour.
        mIconColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, 0xffffffff);
        mOffShapeRid = CenterControllerThemeProvider.getProvider().getOffShapeRid();
        mDisableShapeRid = CenterControllerThemeProvider.getProvider().getDisableShapeRid();
    }

    @Override
    protected boolean onClickLeft() {
        // The energy policy is refused while every sub-device is off; the tip is shown and
        // handling passes to the superclass.
        if (isAllClose) {
            showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_open_fail));
            return super.onClickLeft();
        }
        // Policy mode 1 is sent to all sub-devices. Unlike the on/off buttons, success here leaves
        // the cached flags unchanged.
        int policyMode = 1;
        if (mAcCtrlDev.ctrlAllDevPolicy((byte) policyMode) == 0) {
            showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_all_energy));
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
        refreshDevPageUi();
        return true;
    }

    @Override
    protected boolean onClickCenter() {
        // Turning everything on is refused when every sub-device is already on.
        if (isAllOpen) {
            showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_close_fail));
            return super.onClickCenter();
        }
        if (mAcCtrlDev.ctrlAllDevOnOff(true) == 0) {
            showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_all_open));
            // Flags are updated only after a zero return, so a failed command leaves the button
            // styles as they were.
            isAllClose = false;
            isAllOpen = true;
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
        refreshDevPageUi();
        return true;
    }

    @Override
    protected boolean onClickRight() {
        // Turning everything off is refused when every sub-device is off. It reuses the "open
        // fail" tip string.
        if (isAllClose) {
            showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_open_fail));
            return super.onClickRight();
        }
        // On success both flags flip, so the next refresh styles the centre button as enabled and
        // the left and right buttons as disabled.
        if (mAcCtrlDev.ctrlAllDevOnOff(false) == 0) {
            showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_all_close));
            isAllClose = true;
            isAllOpen = false;
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
        refreshDevPageUi();
        return true;
    }

    @Override
    protected void refreshDevPageUi() {
        setLeftBtnSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_84),ThemeManager.getDimens(R.dimen.fmwk_dimen_84));
        setLeftImgSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_64),ThemeManager.getDimens(R.dimen.fmwk_dimen_64));
        setRightBtnSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_84),ThemeManager.getDimens(R.dimen.fmwk_dimen_84));
        setRightImgSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_64),ThemeManager.getDimens(R.dimen.fmwk_dimen_64));
        // A null sub-device list is shown as a count of 0 in the title.
        int subDevSize = 0;
        if(mAcCtrlDev.getSubCtrlDevs() != null) {
            subDevSize = mAcCtrlDev.getSubCtrlDevs().size();
        }
        setTitleName(getString(R.string.ctrl_sub_dev_num) + subDevSize);
        // All on: the energy button is enabled, the on button uses the disabled shape with the off
        // filter, and the off button uses the off shape with the icon colour and no shadow.
        if (isAllOpen) {
            setLeftRid(R.drawable.ctrl_shortcut_energy, mEnableShapeRid, 0xFFFFFFFF);
            setLeftShadowColor(mShadowColor);
            setCenterRid(R.drawable.bsvw_colorful_short_power, mDisableShapeRid, CenterControllerThemeProvider.getProvider().getModeOffFilterColor());
            setCenterShadowColor(0);
            setRightRid(R.drawable.bsvw_colorful_short_power_80, mOffShapeRid, mIconColor);
            setRightShadowColor(0);
        } else if (isAllClose) {
            setLeftRid(R.drawable.ctrl_shortcut_energy, mDisableShapeRid, CenterControllerThemeProvider.getProvider().getModeOffFilterColor());
            setLeftShadowColor(0);
            setCenterRid(R.drawable.bsvw_colorful_short_power, mEnableShapeRid, 0xFFFFFFFF);
            setCenterShadowColor(mShadowColor);
            setRightRid(R.drawable.bsvw_colorful_short_power_80, mDisableShapeRid, CenterControllerThemeProvider.getProvider().getModeOffFilterColor());
            setRightShadowColor(0);
        } else {
            setLeftRid(R.drawable.ctrl_shortcut_energy, mEnableShapeRid, 0xFFFFFFFF);
            setLeftShadowColor(mShadowColor);
            setCenterRid(R.drawable.bsvw_colorful_short_power, mEnableShapeRid, 0xFFFFFFFF);
            setCenterShadowColor(mShadowColor);
            setRightRid(R.drawable.bsvw_colorful_short_power_80,mOffShapeRid, mIconColor);
            setRightShadowColor(mIconColor);
        }
    }

}
